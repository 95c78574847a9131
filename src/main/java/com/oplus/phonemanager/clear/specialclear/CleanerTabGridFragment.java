/*
 * Shows the paths of one special-clean type as a grid of checkable thumbnails, filtered by a time
 * group, and deletes the chosen ones in the background. rebuildItems reads the expiring paths and
 * sizes from previewResult, totals them, restores checks from SpecialSelection and splits the
 * items into rows of spanCount. refreshContent then shows either the grid or the empty view and
 * syncs the select-all box and the delete button. Selection changes arrive from the adapter
 * through onEvent, from the select-all box through n and from the gallery screen through
 * onActivityResult. DeleteTask removes the selected paths, reports the result and ends in
 * resetSelection, which clears the stored selection and rebuilds the grid.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.WeChatPreviewAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageClickListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.EventCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileDeleter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialTimeGroups;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCardStatistics;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.widget.ImageExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment registers itself as the adapter's selection callback, the list's image click
 * listener, the click listener of the time label and arrow, and the checkbox state listener, so
 * all user input reaches the methods below.
 */
public class CleanerTabGridFragment extends CleanerTabFragment implements
        EventCallback, ImageClickListener, View.OnClickListener, COUICheckBox.c {

    private ImageExpandableListView specialImageList;
    /**
     * Its height is scrollThreshold plus scrollOffset. It stays null until addHeaderPlaceholder
     * runs, and updateHeaderHeight resizes it only once it exists.
     */
    private View headerView;
    /**
     * Created lazily in refreshContent the first time there are items, and nulled in onDestroyView
     * so that a recreated view gets a new adapter.
     */
    private WeChatPreviewAdapter gridAdapter;
    private PreviewLayoutHelper columnHelper;
    /**
     * Item count and byte total of all listed paths for the current time group; both are reset and
     * recomputed in each rebuildItems that has a previewResult.
     */
    private long gridItemCount, gridTotalSize;
    private RotatingLoadingDialog loadingDialog;
    /**
     * Rows of the grid. The same list instance is handed to the adapter and refilled in place by
     * rebuildItems.
     */
    private final List<SpecialCleanRow> itemGroups = new ArrayList<>();

    /**
     * Overwritten from the arguments in readArguments and changed by the popup; sent with the
     * gallery intent and passed to the delete calls.
     */
    private int gridTimeGroup = 27;
    /**
     * Items per row. It defaults to 4, is capped at 10 by setColumnConfig and is read from
     * columnHelper when rebuildItems creates that helper.
     */
    private int spanCount = 4;
    /**
     * Set when setColumnConfig arrives before the fragment is added; onStart then reapplies the
     * span config with a reload.
     */
    private boolean pendingRefresh = false;

    /**
     * The click lambda passes this same list on, so onTimePopupItemClick reads the clicked
     * PopupItem from it by position.
     */
    private void showTimePopup(List<com.garberex.appcompat.poplist.PopupItem> list) {
        timeFilterPopupList = new com.garberex.appcompat.poplist.b(getContext());
        timeFilterPopupList.Z(list);
        timeFilterPopupList.h(true);
        timeFilterPopupList.d0(
                (adapterView, view, i, j) -> onTimePopupItemClick(list, adapterView, view, i, j));
        timeFilterPopupList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal of the popup, including the one made in
                // onTimePopupItemClick.
                if (expandArrowView != null) {
                    expandArrowView.c();
                }
            }
        });
        observeSelectedIndex();
    }

    // 0 = nothing selected, 1 = partly selected, 2 = all selected
    private int getSelectState() {
        // Example: with 5 items, selectedSize 5 gives 2, 3 gives 1 and 0 gives 0. An empty grid
        // reports 0 whatever selectedSize holds.
        if (gridItemCount == 0) {
            return 0;
        }
        if (selectedSize == gridItemCount) {
            return 2;
        }
        return selectedSize == 0 ? 0 : 1;
    }

    /**
     * Binds the header views and fills them from detailInfo, so readArguments must have run first.
     * The popup gets one entry per string of clear_special_time_array2.
     */
    private void initDetailHeader(View view) {
        bottomSpaceView = view.findViewById(R.id.title_view);
        selectAllCheckBox = (COUICheckBox) view.findViewById(R.id.clear_special_detail_box);
        selectAllCheckBox.setClickable(true);
        selectedSizeText = (TextView) view.findViewById(R.id.clear_special_detail_summary);
        headerLayout = (LinearLayout) view.findViewById(R.id.clear_special_detail_time_layout);
        timeFilterText = (TextView) view.findViewById(R.id.tv_detail_time);
        expandArrowView = (COUIRotateView) view.findViewById(R.id.time_list_item_indicator);
        scrollTopButton = (Button) view.findViewById(R.id.clear_special_detail_tip);
        if (!DarkModeUtils.isNightMode(appContext)) {
            // 0x1A is 26 of 255 (about 10%) and 0x33 is 51 of 255 (20%) background opacity, chosen
            // by DarkModeUtils.isNightMode(appContext).
            scrollTopButton.getBackground().setAlpha(0x1A);
        } else {
            scrollTopButton.getBackground().setAlpha(0x33);
        }
        scrollTopButton.setText(detailInfo.mSpecialDesc);
        // The tip text and its tinted background share one color: green unless
        // detailInfo.isTipRed() is true.
        if (!detailInfo.isTipRed()) {
            scrollTopButton.setTextColor(
                    getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_green, null));
            scrollTopButton.getBackground().setTint(
                    getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_green, null));
        } else {
            scrollTopButton.setTextColor(
                    getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_red, null));
            scrollTopButton.getBackground().setTint(
                    getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_red, null));
        }
        float buttonTextSize = getResources().getDimension(com.oplus.phonemanager.common.R.dimen.common_TD05);
        // The float result is cast to int, so the size is truncated to whole pixels; for example,
        // 41.7 becomes 41.0.
        float textSize = (int) FontSizeUtils.getSuitableFontSize(
                buttonTextSize, getResources().getConfiguration().fontScale, 3);
        scrollTopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Posts the header measurement on bottomSpaceView before initGridView posts the
        // placeholder there, so it runs first and sets the height the placeholder is created with.
        updateHeaderLayout();
        String[] timeArray = getResources().getStringArray(R.array.clear_special_time_array2);
        List<com.garberex.appcompat.poplist.PopupItem> list = new ArrayList<>();
        // Only the entry at SpecialTimeGroups.indexOf(gridTimeGroup) gets true as its fourth
        // argument. onTimePopupItemClick maps positions back through SpecialTimeGroups.GROUPS, so
        // the string array order has to match that table.
        for (int i = 0; i < timeArray.length; i++) {
            com.garberex.appcompat.poplist.PopupItem item = new com.garberex.appcompat.poplist.PopupItem(null, timeArray[i], true,
                    i == SpecialTimeGroups.indexOf(gridTimeGroup), true);
            list.add(item);
        }
        showTimePopup(list);
        headerLayout.setVisibility(View.VISIBLE);
        timeFilterText.setText(list.get(SpecialTimeGroups.indexOf(gridTimeGroup)).getTitle());
        timeFilterText.setOnClickListener(this);
        expandArrowView.setOnClickListener(this);
    }

    /**
     * initDetailHeader must run before the setVisibility calls below, because it binds
     * bottomSpaceView and scrollTopButton.
     */
    private void initGridView(View view) {
        specialImageList = (ImageExpandableListView) view.findViewById(R.id.special_image_list);
        specialImageList.setGroupIndicator(null);
        specialImageList.setImageClickListener(this);
        specialImageList.setOperateState(2);
        specialImageList.setSpanCount(getSpanCount());
        specialImageList.setOnScrollListener(scrollListener);
        initViews(view, specialImageList);
        initDetailHeader(view);
        // The footer, the header space and the tip stay hidden until refreshContent knows whether
        // there is anything to show.
        bottomContainer.setVisibility(View.INVISIBLE);
        bottomSpaceView.setVisibility(View.INVISIBLE);
        scrollTopButton.setVisibility(View.INVISIBLE);
        ViewCompat.setNestedScrollingEnabled(specialImageList, true);
        // Posted after the updateHeaderHeight queued in initDetailHeader, so scrollThreshold and
        // scrollOffset are already set when the placeholder is sized.
        bottomSpaceView.post(() -> addHeaderPlaceholder());
    }

    /**
     * Only items for which item.isEnabled() is true react. Data is reloaded, with the stored selection
     * cleared, only when the new time group differs from the current one. The popup is dismissed
     * either way.
     */
    private void onTimePopupItemClick(
            List list, AdapterView adapterView, View view, int i, long j) {
        // onTimeItemSelected runs even when the fragment is no longer added; only the reload is
        // skipped then.
        com.garberex.appcompat.poplist.PopupItem item = (com.garberex.appcompat.poplist.PopupItem) list.get(i);
        if (item.isEnabled()) {
            onTimeItemSelected(i, item);
            if (isAdded()) {
                // Popup position i maps to a time group through SpecialTimeGroups.GROUPS, the
                // reverse of SpecialTimeGroups.indexOf.
                int timeGroup = SpecialTimeGroups.GROUPS[i];
                if (gridTimeGroup != timeGroup) {
                    gridTimeGroup = timeGroup;
                    reloadData(false, true);
                }
            }
            if (timeFilterPopupList != null) {
                timeFilterPopupList.dismiss();
            }
        }
    }

    /**
     * If the fragment has no activity when the post runs, nothing is added and headerView stays
     * null.
     */
    private void addHeaderPlaceholder() {
        if (getActivity() != null) {
            headerView = new View(getActivity());
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, scrollThreshold + scrollOffset));
            headerView.setVisibility(View.INVISIBLE);
            specialImageList.addHeaderView(headerView);
        }
    }

    private void refreshSelectionViews() {
        syncCheckBoxState();
        updateSizeText();
    }

    /**
     * selectedCount holds bytes and selectedSize holds the item count. A positive stateType is a
     * check of that many bytes and a negative one an uncheck. If SpecialSelection.select or SpecialSelection.unselect returns false, the
     * counters are left unchanged.
     */
    private void updateSelection(long stateType, String path, boolean checked) {
        // Example: a stateType of 4096 adds 4096 to selectedCount and 1 to selectedSize; a later
        // -4096 for the same path takes both away again.
        if (stateType > 0) {
            if (!SpecialSelection.select(path, detailInfo.mSpecialType)) {
                return;
            }
            selectedCount += stateType;
            selectedSize += 1;
        } else if (stateType < 0) {
            if (!SpecialSelection.unselect(path)) {
                return;
            }
            selectedCount += stateType;
            selectedSize -= 1;
        } else {
            // No size given: a fixed size of 10000 is counted for the item
            if (checked) {
                if (!SpecialSelection.select(path, detailInfo.mSpecialType)) {
                    return;
                }
                selectedCount += 10000;
                selectedSize += 1;
            } else {
                if (!SpecialSelection.unselect(path)) {
                    return;
                }
                selectedCount -= 10000;
                selectedSize -= 1;
            }
        }
        // Only the view refresh is posted; the counters above have already changed by the time it
        // runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshSelectionViews());
        }
    }

    /**
     * Hands the adapter the rows whose checked flags selectAllItems has just changed.
     */
    private void refreshGridAfterSelect() {
        updateSizeText();
        if (gridAdapter != null) {
            gridAdapter.setItems(itemGroups);
        }
    }

    /**
     * Only items whose flag differs are changed, so running it twice with the same flag does not
     * double-count selectedCount. Null slots in a short last row are skipped.
     */
    private void selectAllItems(boolean checked) {
        // selectedSize is not changed here; n sets it alongside this call. Example: with items of
        // 100 and 300 bytes and the first already checked, select-all adds only 300 to
        // selectedCount.
        if (itemGroups.size() == 0) return;
        for (SpecialCleanRow group : itemGroups) {
            for (int i = 0; i < group.items.length; i++) {
                SpecialCleanItem item = group.items[i];
                if (item != null && item.checked != checked) {
                    item.checked = checked;
                    if (checked) {
                        selectedCount += item.size;
                        SpecialSelection.select(item.path, detailInfo.mSpecialType);
                    } else {
                        selectedCount -= item.size;
                        SpecialSelection.unselect(item.path);
                    }
                }
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshGridAfterSelect());
        }
    }

    /**
     * The check is needed because the post may run after the fragment has been detached.
     */
    private void updateHeaderHeight(int marginHorizontal, int marginVertical) {
        Context context = getContext();
        if (isDetached() || context == null) return;
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) return;
        // Example: a 1080-pixel window with 48 pixels of horizontal margins measures the tip at
        // 1032 pixels wide. With 24 pixels of vertical margins and a measured height of 96,
        // scrollThreshold becomes 120.
        int screenWidth = windowManager.getCurrentWindowMetrics().getBounds().width();
        scrollThreshold = marginVertical +
                DensityUtils.measureHeight(scrollTopButton, View.MeasureSpec.EXACTLY, screenWidth - marginHorizontal);
        // scrollOffset is the current height of bottomSpaceView, so the placeholder covers both
        // the tip and that view.
        scrollOffset = bottomSpaceView.getHeight();
        if (headerView != null) {
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, scrollThreshold + scrollOffset));
        }
    }

    /**
     * Called at the end of every rebuildItems. It reuses or creates the adapter, then resyncs the
     * checkbox and the delete button.
     */
    private void refreshContent(boolean dismissLoading) {
        selectedSizeText.setText(getString(R.string.clear_deep_type_total_size,
                TrashClearUtils.formatFileSize(appContext, gridTotalSize)));
        // Both visibilities follow isPreviewEmpty. When items exist, the branch below still sets
        // bottomContainer to VISIBLE.
        bottomSpaceView.setVisibility(!isPreviewEmpty() ? View.VISIBLE : View.INVISIBLE);
        bottomContainer.setVisibility(!isPreviewEmpty() ? View.VISIBLE : View.GONE);
        if (itemGroups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyStateView.l();
            // The existing adapter is given the emptied list too, so it holds no old rows.
            if (gridAdapter != null) {
                gridAdapter.setItems(itemGroups);
            }
            specialImageList.setVisibility(View.GONE);
            scrollTopButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            specialImageList.setVisibility(View.VISIBLE);
            scrollTopButton.setVisibility(View.VISIBLE);
            if (gridAdapter == null) {
                gridAdapter = new WeChatPreviewAdapter(appContext, itemGroups);
                gridAdapter.setSelectionCallback(this);
                gridAdapter.setColumnConfig(getSpanCount(), columnHelper);
                specialImageList.setAdapter(gridAdapter);
            } else {
                gridAdapter.setItems(itemGroups);
            }
            specialImageList.setSpanCount(getSpanCount());
            specialImageList.setTouchPositionListener(gridAdapter.getListener());
            try {
                // Only the first group is expanded. An exception from expanding is logged, and the
                // rest of the refresh still runs.
                if (gridAdapter.getGroupCount() != 0) {
                    specialImageList.expandGroup(0);
                }
            } catch (Exception e) {
                PhoneManagerLog.error("CleanerTabGridFragment", "exception : " + e);
            }
        }
        // Only rebuilds started with dismissLoading true close the dialog that
        // DeleteTask.onPreExecute opened.
        if (dismissLoading && loadingDialog != null && loadingDialog.isActive()) {
            loadingDialog.dismiss();
        }
        syncCheckBoxState();
        updateSizeText();
        selectAllCheckBox.setOnStateChangeListener(this);
    }


    /**
     * Before the fragment is added, the change is only recorded. onStart replays it with
     * isReloadData true, whatever value the first call carried.
     */
    private void applySpanConfig(boolean isReloadData) {
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }

        if (gridAdapter != null) {
            gridAdapter.setColumnConfig(getSpanCount(), columnHelper);
        }


        if (specialImageList != null) {
            specialImageList.setSpanCount(getSpanCount());
        }
        if (isReloadData) {
            reloadData(false, false);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, detailInfo and previewResult stay unset and gridTimeGroup keeps its
        // default of 27.
        if (bundle != null) {
            // The time group and the preview result both come from this DetailShowInfo, so
            // previewResult belongs to detailInfo.mSpecialType.
            detailInfo = (CleanerDataSet.DetailShowInfo) bundle.getParcelable("detail_show_tag");
            gridTimeGroup = detailInfo.mTimeGroup;
            previewResult = PreviewCacheManager.getInstance().getPreviewResult(detailInfo.mSpecialType);
        }
    }

    /**
     * Passes the clicked path with the current filter, the selected byte total and the item count.
     * The result returns to onActivityResult under the same request code 13, and the two flags
     * reuse an existing gallery instance instead of stacking a new one.
     */
    private void openGallery(String str) {
        Intent intent = new Intent(appContext, SpecialGalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("current_path", str);
        intent.putExtra("special_type", detailInfo.mSpecialType);
        intent.putExtra("time_group", gridTimeGroup);
        intent.putExtra("selected_size", selectedCount);
        intent.putExtra("selected_entity_set", checkedListeners);
        intent.putExtra("total_count", gridItemCount);
        intent.putExtra("app_code", detailInfo.mAppCode);
        intent.putExtra("file_name", detailInfo.mFileName);
        startActivityForResult(intent, 13);
    }

    /**
     * Always lets refreshContent dismiss an active loadingDialog, unlike the rebuild in onResume.
     */
    private void reloadData(boolean selectAll, boolean clearStoredSelection) {
        rebuildItems(selectAll, clearStoredSelection, true);
    }

    /**
     * selectAll selects every item and registers each path with SpecialSelection.select. clearStoredSelection
     * clears the stored selection for this type first. dismissLoading lets refreshContent dismiss loadingDialog when it is
     * active. The checkbox listener stays detached until refreshContent reattaches it.
     */
    private void rebuildItems(boolean selectAll, boolean clearStoredSelection, boolean dismissLoading) {
        // Detached so that no checkbox callback reaches n while itemGroups is being refilled.
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnStateChangeListener(null);
        }
        // Rows are cleared even when previewResult is null. In that case refreshContent shows the
        // empty view, and the counters keep their old values.
        itemGroups.clear();
        if (clearStoredSelection) {
            SpecialSelection.unselectType(detailInfo.mSpecialType);
        }
        if (previewResult != null) {
            ArrayList<String> trash = previewResult.getExpireTrashPaths(gridTimeGroup);
            List<SpecialCleanItem> allTrash = new ArrayList<>();
            HashMap<String, Long> sizeMap = previewResult.trashSizeMap;
            // All four counters restart from zero. If selectAll is false, an item counts as selected
            // only when SpecialSelection.isSelected reports its path, so a selection stored before the rebuild survives it.
            gridTotalSize = gridItemCount = selectedCount = selectedSize = 0;
            if (!trash.isEmpty()) {
                for (String specialCleanPath : trash) {
                    // A path missing from sizeMap counts as 0 bytes but is still listed and
                    // counted in gridItemCount.
                    long size = sizeMap.get(specialCleanPath) != null ? sizeMap.get(specialCleanPath) : 0;
                    gridTotalSize += size;
                    gridItemCount++;
                    SpecialCleanItem item = new SpecialCleanItem(specialCleanPath, 0, size);
                    // Example: for sizes 200, 500 and 0, with only the second path stored as
                    // selected, gridTotalSize is 700, gridItemCount 3, selectedCount 500 and
                    // selectedSize 1.
                    if (selectAll) {
                        item.checked = true;
                        selectedCount += size;
                        SpecialSelection.select(specialCleanPath, detailInfo.mSpecialType);
                        selectedSize++;
                    } else if (SpecialSelection.isSelected(specialCleanPath)) {
                        item.checked = true;
                        selectedCount += size;
                        selectedSize++;
                    }
                    allTrash.add(item);
                }
            }
            // columnHelper is made only once. If no activity is present at that point, spanCount
            // keeps its previous value, and a helper supplied by setColumnConfig is never replaced
            // here.
            if (columnHelper == null) {
                columnHelper = new PreviewLayoutHelper();
                if (getActivity() != null) {
                    columnHelper.updateMetrics(getActivity(), 1);
                    spanCount = columnHelper.getSpanCount();
                }
            }
            // Split the flat item list into rows of spanCount items
            SpecialCleanRow group = null;
            // Example with spanCount 4 and 10 items: rows start at 0, 4 and 8. The first two rows
            // are added at positions 3 and 7, and the third, holding two items and two null slots,
            // is added after the loop.
            for (int i = 0; i < allTrash.size(); i++) {
                if (i % spanCount == 0) {
                    group = new SpecialCleanRow(spanCount);
                }
                if (group != null) {
                    group.items[i % spanCount] = allTrash.get(i);
                }
                if (i % spanCount == spanCount - 1) {
                    itemGroups.add(group);
                    group = null;
                }
            }
            if (group != null) {
                itemGroups.add(group);
            }
        }
        refreshContent(dismissLoading);
    }

    private void updateSizeText() {
        // The button is enabled only while the selected byte total is positive, and its label
        // carries that total as formatted by SizeFormatter.
        deleteButton.setEnabled(selectedCount > 0);
        String readableSize = SizeFormatter.formatSize(appContext, selectedCount);
        String sizeText = getResources().getString(R.string.clear_wechat_clearup_size, readableSize);
        deleteButton.setText(sizeText);
    }

    private void syncCheckBoxState() {
        if (selectAllCheckBox != null) {
            // Removing the listener around setState keeps a programmatic state change from
            // reaching n and starting a select-all or unselect-all.
            selectAllCheckBox.setOnStateChangeListener(null);
            selectAllCheckBox.setState(getSelectState());
            selectAllCheckBox.setOnStateChangeListener(this);
        }
    }

    private void updateHeaderLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollTopButton.getLayoutParams();
        // The margins are read now and captured by the posted updateHeaderHeight, which measures
        // against the window width once it runs.
        int marginVertical = layoutParams.bottomMargin + layoutParams.topMargin;
        int marginHorizontal = layoutParams.getMarginStart() + layoutParams.getMarginEnd();
        bottomSpaceView.post(() -> updateHeaderHeight(marginHorizontal, marginVertical));
    }

    /**
     * The selection update runs through TaskExecutor.executeDeprecated. updateSelection then posts the view refresh to the
     * UI thread.
     */
    @Override
    public void onEvent(int type, long stateType, boolean flag, String str) {
        TaskExecutor.executeDeprecated(() -> updateSelection(stateType, str, flag));
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Sets or clears the selected flag on every item, posted to the UI thread.
     */
    public void selectAllItemsAsync(boolean checked) {
        new Handler(Looper.getMainLooper()).post(() -> selectAllItems(checked));
    }

    public void setColumnConfig(int count, boolean flag, PreviewLayoutHelper previewLayoutHelper) {
        // Example: a count of 12 gives spanCount 10, and a count of 3 gives 3. The given helper
        // replaces columnHelper, so rebuildItems will not create its own.
        spanCount = Math.min(count, 10);
        columnHelper = previewLayoutHelper;
        applySpanConfig(flag);
    }

    @Override
    protected void updateClearDb() {
        // DeleteTask starts only after the superclass update and notifyCleanStart, and it reads
        // the stored selection when it runs.
        super.updateClearDb();
        notifyCleanStart();
        new DeleteTask().execute();
    }

    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        // The item count picks the wording. With one item selected, the single-item strings are
        // used even when that item is the whole list.
        int type = (int) selectedSize;
        String sizeText = SizeFormatter.formatSize(appContext, selectedCount);
        ArrayList<String> texts = new ArrayList<>();
        String title, message, confirm;
        // Types 27 and 28 use the expression strings and every other type uses the picture
        // strings. Each branch chooses between one, all and a counted subset in the same way.
        if (detailInfo.mSpecialType == 27
                || detailInfo.mSpecialType == 28) {
            if (type == 1) {
                title = getString(R.string.expression_delete_title_one);
                message = String.format(getString(R.string.expression_delete_message_one), sizeText);
                confirm = getResources().getString(R.string.delete);
            } else {
                // Example: 3 of 5 items holding 4 MB of a 10 MB total give the plural title and
                // message with count 3. Selecting all 5 makes selectedCount equal gridTotalSize,
                // which gives the delete-all wording.
                if (selectedCount == gridTotalSize) {
                    title = getString(R.string.expression_delete_title_all);
                    message = String.format(getString(R.string.expression_delete_message_all), sizeText);
                    confirm = getResources().getString(R.string.button_delete_all);
                } else {
                    title = getResources().getQuantityString(R.plurals.expression_delete_title_few, type, type);
                    message = getResources().getQuantityString(R.plurals.expression_delete_message_few, type, type, sizeText);
                    confirm = getResources().getString(R.string.delete);
                }
            }
        } else {
            if (type == 1) {
                title = getString(R.string.pic_delete_title_one);
                message = String.format(getString(R.string.pic_delete_message_one), sizeText);
                confirm = getResources().getString(R.string.delete);
            } else {
                if (selectedCount == gridTotalSize) {
                    title = getString(R.string.pic_delete_title_all);
                    message = String.format(getString(R.string.pic_delete_message_all), sizeText);
                    confirm = getResources().getString(R.string.button_delete_all);
                } else {
                    title = getResources().getQuantityString(R.plurals.pic_delete_title_few, type, type);
                    message = getResources().getQuantityString(R.plurals.pic_delete_message_few, type, type, sizeText);
                    confirm = getResources().getString(R.string.delete);
                }
            }
        }
        // Callers receive the title, the message and the confirm button label, in that order.
        texts.add(title);
        texts.add(message);
        texts.add(confirm);
        return texts;
    }

    /**
     * Clears the stored paths for the type and both counters, refreshes the button and the
     * checkbox, then rebuilds with the stored selection cleared and loadingDialog dismissed if it
     * is active.
     */
    protected void resetSelection() {
        SpecialSelection.unselectType(detailInfo.mSpecialType);
        selectedCount = 0;
        selectedSize = 0;
        updateSizeText();
        syncCheckBoxState();
        reloadData(false, true);
    }

    @Override
    public void onImageClick(String s) {
        // A null path opens nothing.
        if (s == null) return;
        openGallery(s);
    }

    @Override
    protected boolean needsSafeVerification() {
        // Example: 4 selected items out of 4 under time group 27 require verification. A single
        // selected item, a partial selection or any other time group does not.
        return getSelectState() == 2
                && selectedSize > 1 && gridTimeGroup == 27;
    }

    @Override
    public void n(COUICheckBox cOUICheckBox, int state) {
        // selectedSize is set here directly because selectAllItems changes only the checked flags
        // and selectedCount. State 2 selects everything; any other state clears everything.
        selectAllItemsAsync(state == 2);
        selectedSize = state == 2 ? gridItemCount : 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 13 matches the request made in openGallery. Any other result code only logs.
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK reloads without clearing the stored selection, so paths the gallery
                // left selected come back checked through SpecialSelection.isSelected.
                reloadData(false, false);
                notifySpecialDataChange(detailInfo.mSpecialType);
            } else {
                PhoneManagerLog.debug("CleanerTabGridFragment", "onActivityResult do null ");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The label and the arrow share one handler. Nothing happens until both the popup and the
        // arrow exist.
        if (viewId == R.id.tv_detail_time || viewId == R.id.time_list_item_indicator) {
            if (timeFilterPopupList != null && expandArrowView != null) {
                timeFilterPopupList.i0(view);
                expandArrowView.d();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tip may wrap differently after a size or font change, so the header height is
        // measured again.
        updateHeaderLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view is built, because initDetailHeader and the grid need
        // detailInfo and gridTimeGroup.
        readArguments();
        isDeleting = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.clear_special_tab_grid_fragment,
                viewGroup, false);
        initGridView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next refreshContent creates a new adapter instead of reusing one bound to the
        // destroyed list.
        gridAdapter = null;
    }

    /**
     * The rebuild runs before super.onResume with dismissLoading false, so loadingDialog is not
     * dismissed here.
     */
    @Override
    public void onResume() {
        rebuildItems(false, false, false);
        super.onResume();
    }



    @Override
    public void onStart() {
        super.onStart();
        // Replays a span change that arrived while the fragment was not added, and reloads the
        // grid with the new spanCount.
        if (pendingRefresh) {
            applySpanConfig(true);
            pendingRefresh = false;
        }
    }

    /**
     * Runs the deletion through AsyncTask. onPreExecute sizes the progress and opens
     * loadingDialog, doInBackground deletes and reports on a worker thread, and onPostExecute
     * calls resetSelection, which rebuilds the grid and closes the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteTask extends AsyncTask<Void, Integer, Long> {

        /**
         * Number of selected paths for the type when the task starts; progress runs up to twice
         * this value.
         */
        private int groupCount;
        private int maxProgress;
        private int progress;

        @Override
        protected Long doInBackground(Void... voidArr) {
            // The elapsed time reported to ClearUtil.reportDeleteResults covers the whole background pass, including the
            // deletion.
            long currentTimeMillis = System.currentTimeMillis();
            CleanerDataSet dataSet = dataCenter.getDataSet(detailInfo.mAppCode);
            long deletedSize = 0;
            // With no data set for the app, or nothing selected, the task returns 0 without
            // deleting or reporting.
            if (dataSet == null) {
                return deletedSize;
            }
            ArrayList<String> selectedPaths = SpecialSelection.getSelected(detailInfo.mSpecialType);
            if (selectedCount == 0) {
                return deletedSize;
            }
            SpecialClearTaskBase item = dataSet.getItem(detailInfo.mSpecialType);
            // Types whose task item is a SpecialFileDeleter delete through it. All other types go
            // through SpecialSelection.removeFiles with previewResult.
            if (item instanceof SpecialFileDeleter) {
                deletedSize = ((SpecialFileDeleter) item).deleteFiles(detailInfo.mSpecialType,
                        selectedPaths, gridTimeGroup, new SpecialSelection.RemoveCallback() {
                            @Override
                            public void onRemoved(String currentPath) {
                                // Example: with 3 selected paths, maxProgress is 6 and progress
                                // publishes 2, 4 and 6. Further removals publish nothing, because
                                // 6 is not below 5.
                                if (progress < (maxProgress - 1)) {
                                    progress += 2;
                                    publishProgress(progress);
                                }
                            }

                            @Override
                            public void onGroupRemoved(int totalCount) {
                            }
                        });
            } else {
                deletedSize = SpecialSelection.removeFiles(previewResult,
                        selectedPaths, gridTimeGroup, new SpecialSelection.RemoveCallback() {
                            @Override
                            public void onRemoved(String currentPath) {
                                if (progress < (maxProgress - 1)) {
                                    progress += 2;
                                    publishProgress(progress);
                                }
                            }

                            // In the SpecialFileDeleter branch onGroupRemoved is empty, so only this path forces progress to
                            // maxProgress at the end.
                            @Override
                            public void onGroupRemoved(int totalCount) {
                                publishProgress(maxProgress);
                            }
                        });
            }
            // Scene statistics are written only when the host activity was started with a
            // non-empty fromScene extra.
            String scene = null;
            Activity activity = getActivity();
            if (activity != null && activity.getIntent() != null) {
                scene = ((Activity) activity).getIntent().getStringExtra("fromScene");
            }
            if (!TextUtils.isEmpty(scene)) {
                SceneCardStatistics scm = new SceneCardStatistics();
                scm.updateSecondDeleteStatistics(appContext, scene, selectedPaths.size(), deletedSize);
            }
            ClearUtil.reportDeleteResults(appContext, 5,
                    selectedPaths, deletedSize,
                    System.currentTimeMillis() - currentTimeMillis);
            PhoneManagerLog.debug("CleanerTabGridFragment", "doInBackground deleteSize: " + deletedSize);
            return Long.valueOf(deletedSize);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // If the fragment is gone, nothing is refreshed and the stored selection is left as it
            // is.
            if (!isAdded()) {
                PhoneManagerLog.debug("CleanerTabGridFragment", "onPostExecute not isAdded!");
                return;
            }
            notifySpecialDataChange(detailInfo.mSpecialType);
            // groupCount is the count taken in onPreExecute, before anything was deleted.
            reportClickEvent(detailInfo.mSpecialType, gridTimeGroup, groupCount, aLong);
            resetSelection();
            PhoneManagerLog.debug("CleanerTabGridFragment", "onPostExecute mTotalSize: " + gridTotalSize + "\uff0c mTotalCount=" + gridItemCount);
        }

        @Override
        protected void onCancelled() {
            PhoneManagerLog.debug("CleanerTabGridFragment", "onCancelled");
        }

        @Override
        protected void onPreExecute() {
            // Taken before any deletion, so it reflects the count the user chose.
            groupCount = SpecialSelection.countSelected(detailInfo.mSpecialType);
            maxProgress = groupCount * 2;
            DeleteLoadingDialogBuilder builder = new DeleteLoadingDialogBuilder(appContext);
            // Kept in loadingDialog so that the rebuild in resetSelection can dismiss it later.
            loadingDialog = builder.buildLoadingDialog((int)
                    selectedSize, permissionLauncher).show();
            // The selected byte total is added to one inherited counter chosen by the time group.
            // Groups not listed here add to none.
            switch (gridTimeGroup) {
                case 1:
                    lastTotalSize += selectedCount;
                    break;
                case 24:
                    lastCleanSize += selectedCount;
                    break;
                case 26:
                    lastSelectedSize += selectedCount;
                    break;
                case 27:
                    unusedCount += selectedCount;
                    break;
                default:
                    break;
            }
            PhoneManagerLog.debug("CleanerTabGridFragment", "onPreExecute mClearSize: " + unusedSize);
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }
    }
}
