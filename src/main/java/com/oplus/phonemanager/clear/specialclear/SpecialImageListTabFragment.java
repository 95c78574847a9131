/*
 * Shows a tab of files taken from a special-clean preview result, filtered by a time group picked
 * from a popup, and deletes the files the user checks one at a time, by sliding across rows, or
 * all at once. loadData builds the list on a background executor from the preview's expiry paths
 * for the current time group, sorts it by size, and posts it to the main thread, where
 * onLoadComplete binds it to the adapter; a generation counter throws away stale loads. Selection
 * is kept as selectedItems plus the size sum selectedCount, which computeCheckState compares with
 * totalSize to set the select-all box, while updateSelectionSummary sets the delete button.
 * updateClearDb starts ClearTask, which deletes the matching paths bucket by bucket, shrinks the
 * preview's buckets and then removes the cleared rows and resets the selection. initViews must run
 * before the first load, and onActivityCreated, which starts that load, comes after onCreateView.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteReturnData;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialListImageAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialTimeGroups;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemCheckListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileItem;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.list.COUIListView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.widget.SlideSelectListView;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpecialImageListTabFragment extends CleanerTabFragment implements ItemCheckListener, View.OnClickListener, COUICheckBox.c, COUIListView.b {
    private SpecialListImageAdapter adapter;
    private List<SpecialFileItem> items;
    private SlideSelectListView listView;
    private RotatingLoadingDialog loadTask;
    /**
     * Sum of the sizes of every loaded item; computeCheckState treats selectedCount equal to it as
     * "all selected".
     */
    private long totalSize; //summary 计算
    /**
     * A copy-on-write set, so ClearTask can iterate it on a worker thread over a snapshot while
     * main-thread taps add or remove items without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<SpecialFileItem> selectedItems = new CopyOnWriteArraySet<>();
    /**
     * Bit set of expiry buckets (16, 8, 4, 2, 1) read by the worker-side load and clear code,
     * hence volatile; readArguments replaces the default 27, which sets bits 16, 8, 2 and 1.
     */
    private volatile int timeGroup = 27;
    /** Incremented on the main thread for each load; only the latest load's result is applied. */
    private int loadGeneration;

    /**
     * One-shot delete job started from updateClearDb: the dialog and counters are set on the main
     * thread, deletion runs on a worker, and the list and summary are updated on the main thread
     * afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private class ClearTask extends AsyncTask<Void, Integer, HashSet<SpecialFileItem>> {
        private ClearTask() {
        }

        @Override
        protected void onPreExecute() {
            // The dialog is kept in loadTask so onPostExecute and loadData can dismiss it once
            // work ends.
            RotatingLoadingDialog loadTask = new DeleteLoadingDialogBuilder(appContext).buildLoadingDialog((int) SpecialImageListTabFragment.this.selectedSize, permissionLauncher).show();
            SpecialImageListTabFragment.this.loadTask = loadTask;
            // selectedCount (the size sum of the selection) is added to the running cleaned total,
            // then to the one per-group counter matching timeGroup; a group other than 24, 26, 27
            // or 1 adds to no per-group counter.
            SpecialImageListTabFragment.this.unusedSize += selectedCount;
            switch (timeGroup) {
                case 24:
                    lastCleanSize += selectedCount;
                    break;
                case 26:
                    lastSelectedSize += selectedCount;
                    break;
                case 27:
                    unusedCount += selectedCount;
                    break;
                case 1:
                    lastTotalSize += selectedCount;
                    break;
            }
            PhoneManagerLog.debug("CleanerListImageFragment", "onPreExecute mClearSize: " + SpecialImageListTabFragment.this.unusedSize);
        }

        @Override
        protected HashSet<SpecialFileItem> doInBackground(Void... voids) {
            HashSet<SpecialFileItem> clearedSet = new HashSet<>();
            // Nothing is selected or the preview holds nothing, so an empty set is returned and
            // onPostExecute removes no rows.
            if (selectedItems.size() == 0 || isPreviewEmpty()) {
                return clearedSet;
            }
            ArrayList<String> deletedFilePaths = new ArrayList<>();
            long totalClearFileSize = 0;
            long t = System.currentTimeMillis();
            int i = 0;

            // For each selected item the set bits of timeGroup are tested in the order 8, 16, 4,
            // 2, 1; the item goes into clearedSet if any bucket held its path.
            for (SpecialFileItem item : selectedItems) {
                String path = item.path;

                // Each set bit of the time group selects an expiry bucket to clean
                if ((timeGroup & 8) != 0) {
                    Set<String> clearList = previewResult.expireTrashes.get(8);
                    if (!(clearList == null || clearList.isEmpty() || !clearList.contains(path))) {
                        clearList.remove(path);
                        clearedSet.add(item);
                        long bucketSize = previewResult.expireSizeMap.get(8);
                        previewResult.expireSizeMap.put(8, bucketSize - findSizeByPath(path));
                        FileDeleteReturnData remove = FileDeleteUtils.deletePath(path, false);
                        deletedFilePaths.addAll(remove.getDeletedFileList());
                        totalClearFileSize += remove.getFileSize();
                    }
                }
                if ((timeGroup & 16) != 0) {
                    Set<String> clearList = previewResult.expireTrashes.get(16);
                    if (!(clearList == null || clearList.isEmpty() || !clearList.contains(path))) {
                        clearList.remove(path);
                        clearedSet.add(item);
                        long bucketSize = previewResult.expireSizeMap.get(16);
                        previewResult.expireSizeMap.put(16, bucketSize - SpecialImageListTabFragment.this.findSizeByPath(path));
                        FileDeleteReturnData remove = FileDeleteUtils.deletePath(path, false);
                        deletedFilePaths.addAll(remove.getDeletedFileList());
                        totalClearFileSize += remove.getFileSize();
                    }
                }
                if (!(previewResult == null || previewResult.expireTrashes == null)) {
                    if ((timeGroup & 4) != 0) {
                        Set<String> clearList = previewResult.expireTrashes.get(4);
                        if (!(clearList == null || clearList.isEmpty() || !clearList.contains(path))) {
                            clearList.remove(path);
                            clearedSet.add(item);
                            long bucketSize = previewResult.expireSizeMap.get(4);
                            previewResult.expireSizeMap.put(4, bucketSize - findSizeByPath(path));
                            FileDeleteReturnData remove = FileDeleteUtils.deletePath(path, false);
                            deletedFilePaths.addAll(remove.getDeletedFileList());
                            totalClearFileSize += remove.getFileSize();
                        }
                    }
                    if ((timeGroup & 2) != 0) {
                        Set<String> clearList = previewResult.expireTrashes.get(2);
                        if (!(clearList == null || clearList.isEmpty() || !clearList.contains(path))) {
                            clearList.remove(path);
                            clearedSet.add(item);
                            long bucketSize = previewResult.expireSizeMap.get(2);
                            previewResult.expireSizeMap.put(2, bucketSize - findSizeByPath(path));
                            FileDeleteReturnData remove = FileDeleteUtils.deletePath(path, false);
                            deletedFilePaths.addAll(remove.getDeletedFileList());
                            totalClearFileSize += remove.getFileSize();
                        }
                    }
                    if ((timeGroup & 1) != 0) {
                        Set<String> clearList = previewResult.expireTrashes.get(1);
                        if (!(clearList == null || clearList.isEmpty() || !clearList.contains(path))) {
                            clearList.remove(path);
                            clearedSet.add(item);
                            long bucketSize = previewResult.expireSizeMap.get(1);
                            previewResult.expireSizeMap.put(1, bucketSize - findSizeByPath(path));
                            FileDeleteReturnData remove = FileDeleteUtils.deletePath(path, false);
                            deletedFilePaths.addAll(remove.getDeletedFileList());
                            totalClearFileSize += remove.getFileSize();
                        }
                    }
                }
                // deletedFilePaths grows across the loop, so each scan is passed every path
                // deleted so far, not just this item's.
                if (deletedFilePaths.size() > 0) {
                    MediaScanUtils.scanFiles(appContext, deletedFilePaths, true);
                }
                // Progress counts items visited, whether or not anything was deleted;
                // onProgressUpdate does nothing with it.
                publishProgress(new Integer[]{Integer.valueOf(++i)});
            }
            // Recomputes the preview's overall total after the per-bucket sizes were lowered
            // above.
            if (previewResult != null)
                previewResult.updateTotalSize();
            // Reports every deleted path, the byte total and the elapsed milliseconds measured
            // from t.
            ClearUtil.reportDeleteResults(SpecialImageListTabFragment.this.appContext, 5, deletedFilePaths, totalClearFileSize, System.currentTimeMillis() - t);
            return clearedSet;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(HashSet<SpecialFileItem> clearedSet) {
            // The fragment may have been detached while the worker ran; then no view is touched.
            if (!SpecialImageListTabFragment.this.isAdded()) {
                PhoneManagerLog.debug("CleanerListImageFragment", "onPostExecute not isAdded!");
            } else {
                // Reported before selectedItems is cleared, so the event carries the real selected
                // item count and size sum.
                reportClickEvent(detailInfo.mSpecialType, timeGroup, selectedItems.size(), SpecialImageListTabFragment.this.selectedCount);
                selectedItems.clear();
                // The dialog may already be gone if loadData dismissed it meanwhile, so its state
                // is checked first.
                if ((loadTask != null && loadTask.isActive())) {
                    loadTask.dismiss();
                }
                if (adapter != null) {
                    // Only rows that were actually deleted leave the list; selected items whose
                    // path was in no chosen bucket stay.
                    items.removeAll(clearedSet);
                    adapter.replaceItems(items);
                }
                // When the preview has nothing left, the list and tip are hidden and the empty
                // state is shown.
                if (isPreviewEmpty()) {
                    scrollTopButton.setVisibility(View.GONE);
                    bottomSpaceView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyStateView.l();
                } else {
                    if (SpecialImageListTabFragment.this.selectAllCheckBox != null) {
                        SpecialImageListTabFragment.this.selectAllCheckBox.setState(0);
                    }
                    if (SpecialImageListTabFragment.this.selectedSizeText != null) {
                        // The cleared size sum is subtracted before selectedCount is zeroed below,
                        // clamped so the summary never shows a negative size.
                        SpecialImageListTabFragment.this.totalSize = SpecialImageListTabFragment.this.totalSize - SpecialImageListTabFragment.this.selectedCount;
                        if (SpecialImageListTabFragment.this.totalSize < 0) {
                            SpecialImageListTabFragment.this.totalSize = 0;
                        }
                        SpecialImageListTabFragment.this.selectedSizeText.setText(SpecialImageListTabFragment.this.getString(R.string.clear_deep_type_total_size, new Object[]{SizeFormatter.formatSize(appContext, SpecialImageListTabFragment.this.totalSize)}));
                    }
                }
                // Selection is reset after the summary used it, then the delete button and text
                // are refreshed for an empty selection.
                SpecialImageListTabFragment.this.selectedCount = 0;
                updateSelectionSummary();
                PhoneManagerLog.debug("CleanerListImageFragment", "onPostExecute mTotalSize: " + SpecialImageListTabFragment.this.totalSize + "， mTotalCount=" + totalCount);
                // Tells the shared data layer that this special type changed, after the local list
                // and totals are settled.
                notifySpecialDataChange(detailInfo.mSpecialType);
            }
        }

        @Override
        protected void onCancelled() {
            PhoneManagerLog.debug("CleanerListImageFragment", "onCancelled");
        }
    }

    /**
     * Builds the time-filter popup and wires it: a tap goes to onTimeItemClick and a dismissal
     * resets the arrow; the popup is not shown here, onClick shows it.
     */
    private void showTimePopup(List<com.garberex.appcompat.poplist.PopupItem> popupItems) {
        timeFilterPopupList = new com.garberex.appcompat.poplist.b(getContext());
        timeFilterPopupList.Z(popupItems);
        timeFilterPopupList.h(true);
        timeFilterPopupList.d0((parent, view, position, id) -> onTimeItemClick(popupItems, parent, view, position, id));
        timeFilterPopupList.setOnDismissListener(
                () -> resetTimeIndicator());
        observeSelectedIndex();
    }

    private void resetTimeIndicator() {
        if (expandArrowView != null)
            expandArrowView.c();
    }

    /**
     * Returns the select-all state from size sums: 0 when nothing is loaded or selected, 2 when
     * the selection covers totalSize, 1 otherwise. With totalSize 300, a selection of 300 gives 2
     * and 120 gives 1.
     */
    private int computeCheckState() {
        if (totalSize == 0)
            return 0;
        if (selectedCount == totalSize)
            return 2;
        if (selectedCount == 0)
            return 0;
        return 1;
    }

    /**
     * Takes the detail info, its starting time group and the matching preview result from the
     * arguments; without arguments these keep their prior values.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            detailInfo = arguments.getParcelable("detail_show_tag");
            timeGroup = detailInfo.mTimeGroup;
            previewResult = dataCenter.getPreviewResult(detailInfo.mSpecialType);
        }
    }

    /**
     * Finds and configures every view this fragment uses, colours the tip, fills the time popup
     * and schedules header measuring and the list spacer.
     */
    private void initViews(View view) {
        listView = view.findViewById(R.id.special_document_list);
        listView.setCheckItemId(R.id.cb_file_checked);
        // Slide multi-select reports each row passed over to M.
        listView.setScrollMultiChoiceListener(this);
        listView.setOnScrollListener(scrollListener);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        super.initViews(view, listView);
        bottomSpaceView = view.findViewById(R.id.title_view);
        // The bottom bar stays invisible until onLoadComplete decides between showing and hiding
        // it.
        bottomContainer.setVisibility(View.INVISIBLE);
        selectAllCheckBox = view.findViewById(R.id.clear_special_detail_box);
        selectAllCheckBox.setClickable(true);
        selectAllCheckBox.setOnStateChangeListener(this);
        selectedSizeText = view.findViewById(R.id.clear_special_detail_summary);
        headerLayout = view.findViewById(R.id.clear_special_detail_time_layout);
        timeFilterText = view.findViewById(R.id.tv_detail_time);
        expandArrowView = view.findViewById(R.id.time_list_item_indicator);
        scrollTopButton = view.findViewById(R.id.clear_special_detail_tip);

        // Background opacity of the tip
        if (!DarkModeUtils.isNightMode(appContext)) {
            // Drawable alpha runs 0 to 255, so the tip background is about 10% opaque by day and
            // 20% at night.
            scrollTopButton.getBackground().setAlpha(26);
        } else {
            scrollTopButton.getBackground().setAlpha(51);
        }
        scrollTopButton.setText(detailInfo.mSpecialDesc);

        // Text colour and background tint of the tip follow its type
        if (!detailInfo.isTipRed()) {
            scrollTopButton.setTextColor(getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_green));
            scrollTopButton.getBackground().setTint(getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_green));
        } else {
            scrollTopButton.setTextColor(getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_red));
            scrollTopButton.getBackground().setTint(getResources().getColor(com.oplus.phonemanager.common.R.color.common_top_tip_red));
        }
        // The size comes back in pixels and is cut to a whole number, so it is applied with
        // COMPLEX_UNIT_PX.
        float textSize = (int) FontSizeUtils.getSuitableFontSize(getResources().getDimension(com.oplus.phonemanager.common.R.dimen.common_TD05), getResources().getConfiguration().fontScale, 3);
        scrollTopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollTopButton.getLayoutParams();
        // Margins are read now, while heights are only known after layout, so the measuring is
        // posted.
        int bottomAndTopMargin = layoutParams.bottomMargin + layoutParams.topMargin;
        // Both header tasks are posted to the same view and run in order, so the spacer below uses
        // heights already measured here.
        bottomSpaceView.post(() -> measureHeaderHeights(bottomAndTopMargin));
        // Before the first load completes this shows the current totalSize; onLoadComplete
        // rewrites it.
        selectedSizeText.setText(getString(R.string.clear_deep_type_total_size, new Object[]{TrashClearUtils.formatFileSize(appContext, totalSize)}));

        // Set the time Array
        String[] stringArray = getResources().getStringArray(R.array.clear_special_time_array2);
        List<com.garberex.appcompat.poplist.PopupItem> timeList = new ArrayList<>();
        for (int i = 0; i < stringArray.length; i++) {
            // Only the entry at the index of the current time group gets true as the fourth
            // argument.
            com.garberex.appcompat.poplist.PopupItem timeItem = new com.garberex.appcompat.poplist.PopupItem(null, stringArray[i], true, i == SpecialTimeGroups.indexOf(timeGroup), true);
            timeList.add(timeItem);
        }
        // Popup for choosing the time range
        showTimePopup(timeList);
        headerLayout.setVisibility(View.VISIBLE);
        // SpecialTimeGroups.indexOf(timeGroup) must be a valid index into the string array, or get
        // throws.
        timeFilterText.setText(timeList.get(SpecialTimeGroups.indexOf(timeGroup)).getTitle());
        timeFilterText.setOnClickListener(this);
        expandArrowView.setOnClickListener(this);
        bottomSpaceView.post(() -> addHeaderSpacer());
    }

    /**
     * Handles a popup tap: an enabled entry updates the header, then the list reloads with nothing
     * checked only if the group really changed; the popup is dismissed in every case.
     */
    private void onTimeItemClick(List<com.garberex.appcompat.poplist.PopupItem> popupItems, AdapterView<?> parent, View view, int position, long id) {
        com.garberex.appcompat.poplist.PopupItem item = popupItems.get(position);
        if (item.isEnabled()) {
            onTimeItemSelected(position, item);
            if (isAdded()) {
                // Maps the popup position to its group, so GROUPS must follow the same order as
                // clear_special_time_array2.
                int groupId = SpecialTimeGroups.GROUPS[position];
                if (timeGroup != groupId) {
                    timeGroup = groupId;
                    loadData(false);
                }
            }
        }
        if (timeFilterPopupList != null)
            timeFilterPopupList.dismiss();
    }

    private void measureHeaderHeights(int bottomAndTopMargin) {
        // scrollOffset and scrollThreshold are later summed into the spacer height in
        // addHeaderSpacer.
        scrollOffset = bottomSpaceView.getHeight();
        scrollThreshold = scrollTopButton.getHeight() + bottomAndTopMargin;
    }

    // Invisible list header that keeps the first row below the title and tip
    private void addHeaderSpacer() {
        // Runs later on the view's queue, so the fragment may have been detached by then.
        if (isAdded() && getActivity() != null) {
            View listViewSeparator = new View(getActivity());
            AbsListView.LayoutParams paramParent = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scrollThreshold + scrollOffset);
            listViewSeparator.setLayoutParams(paramParent);
            listViewSeparator.setVisibility(View.INVISIBLE);
            listView.addHeaderView(listViewSeparator);
        }
    }

    /**
     * Linear search of the loaded items for the first row with this path; returns 0 for an empty
     * path, an empty list or no match.
     */
    private long findSizeByPath(String path) {
        if (TextUtils.isEmpty(path))
            return 0;
        if (items == null || items.size() == 0)
            return 0;
        for (SpecialFileItem item : items) {
            if (TextUtils.equals(item.path, path))
                return item.size;
        }
        return 0;
    }

    /**
     * Checks or unchecks every loaded row, changing only rows whose state differs so no size is
     * counted twice; with rows of 100 and 200 where 100 is checked, selecting all adds only 200,
     * giving 300. Does nothing, not even a summary update, when no items are loaded.
     */
    private void selectAllItems(boolean select) {
        if (items != null && items.size() > 0) {
            for (SpecialFileItem item : items) {
                if (item.checked != select) {
                    item.checked = select;
                    if (select) {
                        selectedItems.add(item);
                        selectedCount += item.size;
                    } else {
                        selectedItems.remove(item);
                        selectedCount -= item.size;
                    }
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            updateSelectionSummary();
        }
    }

    /**
     * Resets the totals and selection, then rebuilds the list for timeGroup off the main thread;
     * selected sets whether every row starts checked.
     */
    private void loadData(boolean selected) {
        totalSize = 0;
        selectedCount = 0;
        selectedItems.clear();
        // Each load takes a new number; if load 1 is still running when load 2 starts, load 1's
        // result sees 1 != 2 and is dropped.
        final int generation = ++loadGeneration;
        TaskExecutor.executeDeprecated(() -> {
            List<SpecialFileItem> items = new ArrayList<>();
            List<SpecialFileItem> checkedItems = new ArrayList<>();
            long total = 0;
            long checkedTotal = 0;
            // Copied to a local so the worker reads one preview result throughout.
            SpecialPreviewResultWrapper resultWrapper = previewResult;
            if (resultWrapper != null) {
                HashMap<String, Long> map = resultWrapper.trashSizeMap;
                List<String> expireTrashes = resultWrapper.getExpireTrashPaths(timeGroup);
                if (expireTrashes != null && !expireTrashes.isEmpty()) {
                    for (String path : expireTrashes) {
                        // Paths without a size in trashSizeMap are skipped and counted in no
                        // total.
                        if (map.containsKey(path)) {
                            long size = map.get(path);
                            SpecialFileItem item = new SpecialFileItem(path, size);
                            item.checked = selected;
                            items.add(item);
                            total = total + size;
                            if (selected) {
                                checkedTotal = checkedTotal + size;
                                checkedItems.add(item);
                            }
                        }
                    }
                }
                // Sorted on the worker before handing back; sizes 5, 20 and 10 come out as 20, 10,
                // 5.
                if (items.size() > 1) {
                    // Largest first
                    Collections.sort(items, new Comparator<SpecialFileItem>() {
                        @Override
                        public int compare(SpecialFileItem item, SpecialFileItem item2) {
                            long result = item.size - item2.size;
                            if (result < 0) {
                                return 1;
                            }
                            if (result > 0) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                }
            }

            final long loadedTotal = total;
            final long loadedChecked = checkedTotal;
            // Totals and selection are applied on the main looper, the thread where views and the
            // other selection changes run.
            new Handler(FeatureOption.getAppContextValue().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (generation != loadGeneration) {
                        return;
                    }
                    totalSize = loadedTotal;
                    selectedCount = loadedChecked;
                    selectedItems.clear();
                    selectedItems.addAll(checkedItems);
                    SpecialImageListTabFragment.this.onLoadComplete(items);
                }
            });
        });
        // Runs right after the load is scheduled, not after it finishes, closing any dialog left
        // from a clear.
        if (loadTask != null && loadTask.isActive()) {
            loadTask.dismiss();
        }
    }

    /**
     * selectedSize gets the item count and selectedCount is the size sum shown on the delete
     * button, which is enabled only when that sum is above 0. This hides the bottom bar for an
     * empty list but never shows it; onLoadComplete does that.
     */
    private void updateSelectionSummary() {
        selectedSize = selectedItems.size();
        String sizeText = SizeFormatter.formatSize(appContext, selectedCount);
        deleteButton.setText(getResources().getString(R.string.clear_wechat_clearup_size, new Object[]{sizeText}));
        deleteButton.setEnabled(selectedCount > 0);
        if (items == null || items.isEmpty()) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is removed around setState so that setting the state here cannot reach n and
     * change the selection.
     */
    private void refreshCheckBox() {
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnStateChangeListener(null);
            selectAllCheckBox.setState(computeCheckState());
            selectAllCheckBox.setOnStateChangeListener(this);
        }
    }

    @Override
    public void M(int position, View convertView) {
        if (convertView != null) {
            CheckBox checkBox = convertView.findViewById(R.id.cb_file_checked);
            if (!(checkBox == null || listView == null || checkBox.isChecked() == listView.getSlideFirstState())) {
                checkBox.setChecked(listView.getSlideFirstState());
            }
        }
    }

    /**
     * Binds a finished load on the main thread: an empty list shows the empty view, otherwise the
     * list and bottom bar are shown and the adapter is made on first use or refilled.
     */
    public void onLoadComplete(List<SpecialFileItem> items) {
        if (!isAdded()) {
            PhoneManagerLog.debug("CleanerListImageFragment", "onComplete not isAdded!");
        } else {
            bottomSpaceView.setVisibility(!isPreviewEmpty() ? View.VISIBLE : View.GONE);
            this.items = items;
            if (items == null || items.size() == 0) {
                if (adapter != null) {
                    adapter.replaceItems(this.items);
                }
                bottomContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                scrollTopButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyStateView.l();
            } else {
                // Disabled here, updateSelectionSummary below enables it again when a preselected
                // load brought a non-zero selectedCount.
                deleteButton.setEnabled(false);
                emptyView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                scrollTopButton.setVisibility(View.VISIBLE);
                // onDestroyView nulls the adapter, so a recreated view gets a fresh adapter on its
                // new list.
                if (adapter == null) {
                    adapter = new SpecialListImageAdapter(appContext, this.items);
                    adapter.setListener(this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.replaceItems(this.items);
                }
            }
            if (selectedSizeText != null) {
                selectedSizeText.setText(getString(R.string.clear_deep_type_total_size, new Object[]{SizeFormatter.formatSize(appContext, totalSize)}));
            }
            PhoneManagerLog.debug("CleanerListImageFragment", "onComplete mTotalSize=" + totalSize + ", mTotalCount=" + totalCount);
            refreshCheckBox();
            updateSelectionSummary();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the time text and its arrow open the popup, and only after initViews created both.
        if (v.getId() == R.id.tv_detail_time || v.getId() == R.id.time_list_item_indicator) {
            if (timeFilterPopupList != null && expandArrowView != null) {
                timeFilterPopupList.i0(v);
                expandArrowView.d();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Set on every creation, before any view exists.
        SpecialImageListTabFragment.super.isDeleting = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clear_speical_list_image_tab_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes a later ClearTask skip its list update and the next load
        // build a new one.
        adapter = null;
        // A popup still showing is closed so it does not outlive the view it belongs to.
        if (timeFilterPopupList != null && timeFilterPopupList.isShowing()) {
            timeFilterPopupList.dismiss();
        }
    }

    @Override
    public void onItemChecked(SpecialFileItem item, long size) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            selectedCount = selectedCount - size;
        } else {
            selectedItems.add(item);
            selectedCount = selectedCount + size;
        }

        selectAllCheckBox.setOnStateChangeListener(null);
        selectAllCheckBox.setState(computeCheckState());
        selectAllCheckBox.setOnStateChangeListener(this);
        refreshCheckBox();
        updateSelectionSummary();
    }

    @Override
    public void n(COUICheckBox checkBox, int newState) {
        selectAllItems(newState == 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(false);
    }

    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        String formatString;
        String confirmString;
        String content;
        int selectedSizeInt = (int) selectedSize;
        String sizeString = SizeFormatter.formatSize(appContext, selectedCount);
        ArrayList<String> texts = new ArrayList<>();
        if (selectedSizeInt == 1) {
            formatString = getString(R.string.video_delete_title_one);
            confirmString = String.format(getString(R.string.video_delete_message_one), new Object[]{sizeString});
            content = getResources().getString(R.string.delete);
        } else if (selectedCount == totalSize) {
            formatString = getString(R.string.video_delete_title_all);
            confirmString = String.format(getString(R.string.video_delete_message_all), new Object[]{sizeString});
            content = getResources().getString(R.string.button_delete_all);
        } else {
            formatString = getResources().getQuantityString(R.plurals.video_delete_title_few, selectedSizeInt, new Object[]{Integer.valueOf(selectedSizeInt)});
            confirmString = getResources().getQuantityString(R.plurals.video_delete_message_few, selectedSizeInt, new Object[]{Integer.valueOf(selectedSizeInt), sizeString});
            content = getResources().getString(R.string.delete);
        }
        texts.add(formatString);
        texts.add(confirmString);
        texts.add(content);
        return texts;
    }

    @Override
    protected boolean needsSafeVerification() {

        return selectAllCheckBox.getState() == 2 && selectedItems.size() > 1 && timeGroup == 27;
    }

    @Override
    protected void updateClearDb() {
        super.updateClearDb();
        notifyCleanStart();
        new ClearTask().execute(new Void[0]);
    }
}
