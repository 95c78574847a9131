/*
 * Builds the detail rows of a list category inside the inherited detailContainer. bindState turns
 * a ListCategoryState into one title row and one SpecialItemSimpleView per kind, then fills each
 * row's size. The state holds the kinds as index-aligned lists, and row i of itemList shows index
 * i of those lists. A click on a row reports the state and the row's index to operateListener, and
 * setOperateState only refreshes the sizes.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of several file kinds (images, videos, documents...): a title row, then one row a
 * kind with its size; a row opens that kind's files.
 */
public class CleanerListCategory extends CleanerCategory {
    /**
     * Created on the first bind and then kept, so binding again does not add a second title row.
     */
    private SpecialItemTitleView titleView;
    /**
     * Rows in the state's index order; setItemSummary depends on row i matching index i of the
     * state's lists.
     */
    private final ArrayList<SpecialItemSimpleView> itemList = new ArrayList<>();

    public CleanerListCategory(Context context) {
        super(context);
    }

    public CleanerListCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void bindState(CategoryState state) {
        // Any other kind of state is ignored, and the rows stay as they are.
        if (!(state instanceof ListCategoryState)) {
            return;
        }
        final ListCategoryState listState = (ListCategoryState) state;
        if (titleView == null) {
            titleView = new SpecialItemTitleView(getContext());
            detailContainer.addView(titleView);
        }
        titleView.setTitle(listState.title);
        int count = listState.getSubTypes().size();
        // Starts at the number of rows already built, so only missing rows are added. A first bind
        // with 3 kinds builds rows 0 to 2, and a later bind with 5 kinds adds rows 3 and 4.
        // Existing rows keep their type and title, and no row is removed when the count drops.
        for (int i = itemList.size(); i < count; i++) {
            // A fixed copy of i for the listener, so each row reports its own position.
            final int index = i;
            SpecialItemSimpleView item = new SpecialItemSimpleView(getContext());
            item.setCleanType(listState.getType(i));
            item.setTitle(listState.names.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // operateListener is read at click time, so a listener set after binding still
                    // receives clicks.
                    if (operateListener != null) {
                        operateListener.onListItemClick(listState, index);
                    }
                }
            });
            itemList.add(item);
            detailContainer.addView(item);
        }
        // Runs after the rows exist, because setItemSummary skips any index that has no row.
        updateItemSizes(listState);
    }

    public ArrayList<SpecialItemSimpleView> getItemList() {
        return itemList;
    }

    public void setItemSummary(int index, Long size) {
        // An index without a row or a null size leaves the row unchanged, with its progress bar
        // still showing.
        if (index >= 0 && index < itemList.size() && size != null) {
            SpecialItemSimpleView item = itemList.get(index);
            item.setProgressBarVisibility(View.GONE);
            item.setSummary(SizeFormatter.formatSize(getContext(), size));
        }
    }

    /**
     * Shows each kind's size, once the state has them.
     */
    public void updateItemSizes(ListCategoryState state) {
        List<Long> sizes = state.onRefresh();
        // Loops over the sizes, not the rows. An empty list changes nothing, and sizes beyond the
        // last row are dropped.
        for (int i = 0; i < sizes.size(); i++) {
            setItemSummary(i, sizes.get(i));
        }
    }

    @Override
    public void setOperateEnable(boolean enable) {
        for (SpecialItemSimpleView item : itemList) {
            item.setOperateEnable(enable);
        }
    }

    @Override
    public void setOperateState(CategoryState state) {
        if (state instanceof ListCategoryState) {
            updateItemSizes((ListCategoryState) state);
        }
    }

    @Override
    public void setButtonClick(CategoryState state) {
    }

    /**
     * The kinds of a list category: their file ids ([getSubTypes], [getType]) and names, index
     * by index, and their sizes once scanned.
     */
    public static class ListCategoryState extends CategoryState {
        /**
         * ids and names are kept as passed in. Index i of ids goes with index i of names.
         */
        private final ArrayList<Integer> ids;
        private final ArrayList<String> names;
        /**
         * Refilled in place by setItemSizes, so onRefresh always returns this same list object.
         */
        private final ArrayList<Long> sizes = new ArrayList<>();

        public ListCategoryState(ArrayList<Integer> ids, ArrayList<String> names) {
            this.ids = ids;
            this.names = names;
        }

        public int getType(int index) {
            return ids.get(index);
        }

        public ArrayList<Integer> getSubTypes() {
            return ids;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        /**
         * The copy is stored before summing. A null entry throws while unboxing, after sizes
         * already hold the new values.
         */
        public void setItemSizes(ArrayList<Long> itemSizes) {
            sizes.clear();
            sizes.addAll(itemSizes);
            long total = 0L;
            for (Long itemSize : itemSizes) {
                total += itemSize;
            }
            // Stores the sum in the inherited size field; for example, [100, 250] gives 350.
            size = total;
        }

        /**
         * The kinds' sizes, index by index; empty until scanned.
         */
        public List<Long> onRefresh() {
            return sizes;
        }
    }
}
