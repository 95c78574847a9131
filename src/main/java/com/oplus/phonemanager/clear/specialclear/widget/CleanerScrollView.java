/*
 * Scrolling screen that stacks the cleaner's category cards in one vertical contentLayout.
 * buildLayout must run first. In order, it adds the stage card, the jump cards, the direct cards,
 * an empty container for preview cards, the list cards, and last an optional ad view plus a
 * spacer. updateData then feeds later data sets into those cards. It matches direct and preview
 * states to cards by type and list states by position; with mode 1 it creates the preview cards
 * inside the container instead. The listener, ad container and span settings are read when each
 * card is created, so cards built earlier keep whatever values were set at that time.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanerScrollView extends ScrollView {
    private CleanerBasicCategory basicCategory;
    private ViewGroup adContainer;
    /**
     * Kept only so removeJumpCategories can take these cards out of contentLayout.
     */
    private List<CleanerJumpCategory> jumpCategories = new ArrayList();
    private LinearLayout contentLayout;
    /**
     * Column count for the preview grids; setSpanCount caps it at 10, and new preview cards read
     * it through getSpanCount.
     */
    private int spanCount = 4;
    private CleanerStageCategory stageCategory;
    private CleanerItemListener operateListener;
    /**
     * Preview cards keyed by item type; a repeated type replaces the map entry, so only the latest
     * card of that type receives updates.
     */
    private SparseArray<CleanerPreviewCategory> previewCategories = new SparseArray<>();
    /**
     * Layout helper handed to each preview card together with the span count; null until
     * setSpanCount runs.
     */
    private PreviewLayoutHelper provider;
    /**
     * Direct cards keyed by state type; updates for a type with no card are ignored.
     */
    private SparseArray<CleanerDirectCategory> directCategories = new SparseArray<>();
    private ArrayList<CleanerListCategory> listCategories = new ArrayList<>();
    /**
     * Created by buildLayout; addPreviewCategories does nothing while it is null, so preview cards
     * appear only after buildLayout.
     */
    private LinearLayout previewContainer;

    public CleanerScrollView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * The ad view is added only if setAdContainer was called before; the blank spacer, at least
     * common_M10 tall, is always appended last, below every card.
     */
    private void addAdAndSpacer() {
        if (this.adContainer != null) {
            this.contentLayout.addView(this.adContainer);
        }
        View view = new View(getContext());
        view.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.common_M10));
        this.contentLayout.addView(view);
    }

    /**
     * Hidden states still get a card, added as GONE and registered by type, so
     * updateDirectCategories can later reveal it with a slide-in once its size is positive.
     */
    private void addDirectCategories(List<CleanerDirectCategory.DirectCategoryState> list) {
        if (list != null && !list.isEmpty()) {
            Iterator<CleanerDirectCategory.DirectCategoryState> it2 = list.iterator();
            while (it2.hasNext()) {
                CleanerDirectCategory.DirectCategoryState next = it2.next();
                CleanerDirectCategory cleanerDirectCategory = new CleanerDirectCategory(getContext());
                cleanerDirectCategory.bindState(next);
                cleanerDirectCategory.setOperateListener(this.operateListener);
                cleanerDirectCategory.setVisibility(next.hidden ? View.GONE : View.VISIBLE);
                this.directCategories.put(next.type, cleanerDirectCategory);
                this.contentLayout.addView(cleanerDirectCategory);
            }
        }
    }

    /**
     * Each jump state gets its own card with the current listener, added in list order.
     */
    private void addJumpCategories(List<CleanerJumpCategory.JumpInfo> list) {
        if (list != null && !list.isEmpty()) {
            Iterator<CleanerJumpCategory.JumpInfo> it2 = list.iterator();
            while (it2.hasNext()) {
                CleanerJumpCategory.JumpInfo next = it2.next();
                CleanerJumpCategory cleanerJumpCategory = new CleanerJumpCategory(getContext());
                cleanerJumpCategory.bindState(next);
                cleanerJumpCategory.setOperateListener(this.operateListener);
                this.jumpCategories.add(cleanerJumpCategory);
                this.contentLayout.addView(cleanerJumpCategory);
            }
        }
    }

    /**
     * Cards are stored in the same order as the states, because updateListCategories later pairs
     * them by index.
     */
    private void addListCategories(List<CleanerListCategory.ListCategoryState> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CleanerListCategory.ListCategoryState listCategoryState = list.get(i);
                CleanerListCategory cleanerListCategory = new CleanerListCategory(getContext());
                cleanerListCategory.bindState(listCategoryState);
                cleanerListCategory.setOperateListener(this.operateListener);
                this.listCategories.add(cleanerListCategory);
                this.contentLayout.addView(cleanerListCategory);
            }
        }
    }

    /**
     * Starts the one-by-one chain at index 0; nothing happens when there is no container or no
     * items.
     */
    private void addPreviewCategories(List<CleanerPreviewCategory.PreviewItem> list) {
        if (list != null && !list.isEmpty() && this.previewContainer != null) {
            addPreviewCategoryAt(list, 0);
        }
    }

    /**
     * Items whose size is zero or less get no card, and the chain moves straight to the next
     * index. With sizes [0, 5, 3], index 0 is skipped, index 1 gets a card, and the card for index
     * 2 is added only after card 1 reports onExpandEnd.
     */
    private void addPreviewCategoryAt(final List<CleanerPreviewCategory.PreviewItem> list, final int index) {
        final int size = list.size();
        if (index < size) {
            final CleanerPreviewCategory.PreviewItem previewItem = list.get(index);
            if (previewItem.size > 0) {
                CleanerPreviewCategory cleanerPreviewCategory = new CleanerPreviewCategory(getContext());
                cleanerPreviewCategory.updateItem(previewItem);
                // Spans are applied right after updateItem, when the grid exists, using the
                // current span count and helper.
                cleanerPreviewCategory.updatePreviewSpans(getSpanCount(), this.provider);
                cleanerPreviewCategory.setOperateListener(this.operateListener);
                this.previewCategories.put(previewItem.type, cleanerPreviewCategory);
                this.previewContainer.addView(cleanerPreviewCategory);
                // Categories are added one after another, each once the previous one finished expanding
                cleanerPreviewCategory.expand(new CleanerCategory.ExpandCallback() { // from class: com.oplus.phonemanager.clear.specialclear.widget.CleanerScrollView.1
                    @Override // com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory.ExpandCallback
                    public void onExpandEnd() {
                        if (index + 1 < size) {
                            CleanerScrollView.this.addPreviewCategoryAt(list, index + 1);
                        }
                    }

                    @Override // com.oplus.phonemanager.clear.specialclear.widget.CleanerCategory.ExpandCallback
                    public void onSlideInEnd() {
                    }
                });
                return;
            }
            // Skipped items recurse directly, so a run of zero-size items is passed over within
            // the same call.
            int nextIndex = index + 1;
            if (nextIndex < size) {
                addPreviewCategoryAt(list, nextIndex);
            }
        }
    }

    /**
     * Reserves the preview slot between the direct and list cards, so preview cards created later
     * by updateData still appear in that position.
     */
    private void addPreviewContainer() {
        this.previewContainer = new LinearLayout(getContext());
        this.previewContainer.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.addView(this.previewContainer);
    }

    /**
     * Only the first call creates a stage card; later calls ignore their data.
     */
    private void addStageCategory(CleanerStageCategory.StageData stageData) {
        if (this.stageCategory == null) {
            CleanerStageCategory cleanerStageCategory = new CleanerStageCategory(getContext());
            this.stageCategory = cleanerStageCategory;
            cleanerStageCategory.bind(stageData);
            this.contentLayout.addView(this.stageCategory);
        }
    }

    /**
     * A ScrollView holds a single direct child, so all cards go into this vertical layout instead
     * of into the scroll view itself.
     */
    private void initLayout() {
        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(this.contentLayout);
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    /**
     * Removes the views from the layout but keeps them in jumpCategories.
     */
    public void removeJumpCategories() {
        for (CleanerJumpCategory cleanerJumpCategory : this.jumpCategories) {
            this.contentLayout.removeView(cleanerJumpCategory);
        }
    }

    public void setAdContainer(ViewGroup viewGroup) {
        this.adContainer = viewGroup;
    }

    /**
     * Passes one enabled flag to the direct, preview, basic and list cards; stage and jump cards
     * are not changed.
     */
    public void setCategoryEnable(boolean enabled) {
        SparseArray<CleanerDirectCategory> sparseArray = this.directCategories;
        int i = 0;
        if (sparseArray != null && sparseArray.size() != 0) {
            for (int i2 = 0; i2 < this.directCategories.size(); i2++) {
                this.directCategories.valueAt(i2).setOperateEnable(enabled);
            }
        }
        SparseArray<CleanerPreviewCategory> sparseArray2 = this.previewCategories;
        if (sparseArray2 != null && sparseArray2.size() != 0) {
            while (i < this.previewCategories.size()) {
                this.previewCategories.valueAt(i).setOperateEnable(enabled);
                i++;
            }
        }
        CleanerBasicCategory cleanerBasicCategory = this.basicCategory;
        if (cleanerBasicCategory != null) {
            cleanerBasicCategory.setOperateEnable(enabled);
        }
        ArrayList<CleanerListCategory> arrayList = this.listCategories;
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator<CleanerListCategory> it2 = this.listCategories.iterator();
            while (it2.hasNext()) {
                it2.next().setOperateEnable(enabled);
            }
        }
    }

    public void setOperateListener(CleanerItemListener cleanerItemListener) {
        this.operateListener = cleanerItemListener;
    }

    /**
     * Caps the column count at 10, so 12 becomes 10 and 3 stays 3. It then pushes the count and
     * the helper to every preview card already built; cards built later read the stored values.
     */
    public void setSpanCount(int i, PreviewLayoutHelper previewLayoutHelper) {
        this.spanCount = Math.min(i, 10);
        this.provider = previewLayoutHelper;
        int size = this.previewCategories.size();
        if (size > 0) {
            for (int i2 = 0; i2 < size; i2++) {
                CleanerPreviewCategory valueAt = this.previewCategories.valueAt(i2);
                if (valueAt instanceof CleanerPreviewCategory) {
                    valueAt.updatePreviewSpans(this.spanCount, this.provider);
                }
            }
        }
    }

    /**
     * Does nothing until buildLayout has created the stage card.
     */
    public void setStageSize(String size) {
        CleanerStageCategory cleanerStageCategory = this.stageCategory;
        if (cleanerStageCategory != null) {
            cleanerStageCategory.setSize(size);
        }
    }

    public void updateBasicCategory(CleanerBasicCategory.BasicCategoryState basicCategoryState) {
        if (basicCategoryState == null || this.basicCategory == null) {
            return;
        }
        this.basicCategory.applyState(basicCategoryState);
    }

    /**
     * Direct cards are updated first in every mode. With mode 1, preview cards are created from
     * the set; with any other value, the existing preview cards are refreshed. Basic and list
     * cards are updated last.
     */
    public void updateData(CleanerDataSet cleanerDataSet, int mode) {
        updateDirectCategories(cleanerDataSet.getDirectCategories());
        if (mode == 1) {
            addPreviewCategories(cleanerDataSet.getPreviewCategories());
        } else {
            updatePreviewCategories(cleanerDataSet.getPreviewCategories());
        }
        updateBasicCategory(cleanerDataSet.getBasicCategory());
        updateListCategories(cleanerDataSet.getListCategories());
    }

    /**
     * Cards are matched by type, and states without a card are skipped. A GONE card is revealed
     * with a slide-in only when its new size is above zero; a visible card is never hidden here,
     * even if its size drops to zero.
     */
    public void updateDirectCategories(List<CleanerDirectCategory.DirectCategoryState> list) {
        if (this.directCategories.size() == 0 || list == null || list.isEmpty()) {
            return;
        }
        for (CleanerDirectCategory.DirectCategoryState directCategoryState : list) {
            CleanerDirectCategory cleanerDirectCategory = this.directCategories.get(directCategoryState.type);
            if (cleanerDirectCategory != null) {
                cleanerDirectCategory.updateState(directCategoryState);
                if (cleanerDirectCategory.getVisibility() == View.GONE && directCategoryState.size > 0) {
                    cleanerDirectCategory.setVisibility(View.VISIBLE);
                    cleanerDirectCategory.slideIn();
                }
            }
        }
    }

    /**
     * Writes state 3 into the caller's object before applying it, so anyone else holding that
     * state sees the change; nothing is written when no direct cards exist.
     */
    public void updateDirectCategoryState(CleanerDirectCategory.DirectCategoryState directCategoryState) {
        if (this.directCategories.size() != 0) {
            directCategoryState.state = 3;
            CleanerDirectCategory cleanerDirectCategory = this.directCategories.get(directCategoryState.type);
            if (cleanerDirectCategory != null) {
                cleanerDirectCategory.setOperateState(directCategoryState);
            }
        }
    }

    @Override // android.widget.ScrollView, android.view.View
    protected void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
    }

    /**
     * In every list card, each row whose clean type equals the task's trash type gets as its
     * summary the value at the same row index in the first list state's onRefresh list. An
     * exception raised during this, such as an index past the end of that list, is logged and
     * stops the remaining rows. The direct-card update below still runs afterwards.
     */
    public void updateItemByType(CleanerDataSet cleanerDataSet, SpecialClearTaskBase specialClearTaskBase, int i) {
        if (specialClearTaskBase == null || this.listCategories.isEmpty()) {
            return;
        }
        try {
            Iterator<CleanerListCategory> it2 = this.listCategories.iterator();
            while (true) {
                int i2 = 0;
                if (!it2.hasNext()) {
                    break;
                }
                CleanerListCategory next = it2.next();
                ArrayList<SpecialItemSimpleView> itemList = next.getItemList();
                if (next.getItemList() != null) {
                    i2 = next.getItemList().size();
                }
                for (int i3 = 0; i3 < i2; i3++) {
                    if (itemList.get(i3).getCleanType() == specialClearTaskBase.getTrashType()) {
                        next.setItemSummary(i3, cleanerDataSet.getListCategories().get(0).onRefresh().get(i3));
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error("CleanerScrollView", "scroll view update item " + e);
        }
        // Runs only if a direct card exists for the trash type, and then re-applies the whole
        // direct list, not just that type.
        if (this.directCategories.get(specialClearTaskBase.getTrashType(), null) != null) {
            updateDirectCategories(cleanerDataSet.getDirectCategories());
        }
    }

    /**
     * Pairs states and cards by position, relying on buildLayout having created one card per state
     * in the same order.
     */
    public void updateListCategories(List<CleanerListCategory.ListCategoryState> list) {
        if (this.listCategories.isEmpty() || list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            this.listCategories.get(i).updateItemSizes(list.get(i));
        }
    }

    /**
     * Matches cards by type, like the direct update; refreshItem may collapse a card whose images
     * are gone, but no card is added or removed here.
     */
    public void updatePreviewCategories(List<CleanerPreviewCategory.PreviewItem> list) {
        if (this.previewCategories.size() == 0 || list == null || list.isEmpty()) {
            return;
        }
        for (CleanerPreviewCategory.PreviewItem previewItem : list) {
            CleanerPreviewCategory cleanerPreviewCategory = this.previewCategories.get(previewItem.type);
            if (cleanerPreviewCategory != null) {
                cleanerPreviewCategory.refreshItem(previewItem);
            }
        }
    }

    public CleanerScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout();
    }

    public void buildLayout(CleanerDataSet cleanerDataSet) {
        addStageCategory(cleanerDataSet.getStageCategory());
        addJumpCategories(cleanerDataSet.getJumpCategories());
        addDirectCategories(cleanerDataSet.getDirectCategories());
        addPreviewContainer();
        addListCategories(cleanerDataSet.getListCategories());
        addAdAndSpacer();
    }

    /**
     * Preview counterpart of updateDirectCategoryState: state 3 is stored in the given item, and
     * for a preview card that hides the size text and shows the action button.
     */
    public void updatePreviewCategoryState(CleanerPreviewCategory.PreviewItem previewItem) {
        if (this.previewCategories.size() != 0) {
            previewItem.state = 3;
            CleanerPreviewCategory cleanerPreviewCategory = this.previewCategories.get(previewItem.type);
            if (cleanerPreviewCategory != null) {
                cleanerPreviewCategory.setOperateState(previewItem);
            }
        }
    }
}
