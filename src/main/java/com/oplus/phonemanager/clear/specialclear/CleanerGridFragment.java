/*
 * Shows the preview paths of one special-clean type as a grid of rows inside an expandable list,
 * tracks which paths are selected, and deletes the selection. onCreate reads the type, time group
 * and cached preview result from the arguments. reloadData then rebuilds the rows inside a
 * TaskExecutor task through buildRows and posts refreshList to the UI thread, which creates or
 * updates the adapter. Selection is kept in two places: the checked flag on each item and the
 * SpecialSelection store. Running totals sit in selectedCount (sum of sizes) and selectedSize
 * (number of items), against totalCount and totalSize for all items. A delete runs
 * PreviewSizeTask, whose completion path ends in resetSelection and another reload.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.EventCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewLayoutHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneCardStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialTimeGroups;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileDeleter;
import com.oplus.phonemanager.clear.specialclear.SpecialCleanItem;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.oplus.phonemanager.clear.specialclear.SpecialCleanRow;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageClickListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.WeChatPreviewAdapter;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.widget.ImageExpandableListView;
import com.oplus.phonemanager.common.widget.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own adapter selection callback, image click listener, spinner listener and
 * select-all checkbox listener, so all of those event paths land in this class.
 */
public class CleanerGridFragment extends CleanerTabFragment implements EventCallback, ImageClickListener, AdapterView.OnItemSelectedListener, COUICheckBox.c {
    private static final String TAG = "CleanerGridFragment";

    private ImageExpandableListView imageListView;

    /**
     * Number of columns per row and the modulus used when grouping items into rows. It starts at
     * 4, may be replaced by the helper metrics in buildRows, and is capped at 10 by
     * applyGridConfig.
     */
    private int spanCount = 4;

    private WeChatPreviewAdapter adapter;

    /**
     * The list of rows the adapter shows. It is cleared and refilled inside the reloadData task
     * and also walked by the selectAll task.
     */
    private final List<SpecialCleanRow> rows = new ArrayList<>();
    private RotatingLoadingDialog loadingDialog;

    /**
     * Created lazily in buildRows when none has been set; applyGridConfig can replace it.
     */
    private PreviewLayoutHelper gridSpanHelper;

    /**
     * The last refresh task queued by reloadData; onDestroyView removes it from TaskExecutor so a
     * queued rebuild is dropped when the view goes away.
     */
    private Runnable pendingRefresh;

    // 0: nothing selected, 1: partly selected, 2: all selected
    private int selectionState() {
        // With no items, the result is always 0, whatever selectedSize holds.
        long total = totalSize;
        if (total == 0) return 0;

        long selected = selectedSize;

        // Both values are item counts, because buildRows adds 1 per item: 3 of 3 selected gives 2,
        // and 1 of 3 gives 1.
        if (selected == total) {
            return 2;
        } else if (selected == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Connects the list to this fragment and then runs the inherited two-argument initViews. The
     * summary text and checkbox are looked up on the host activity, not on the inflated view, so
     * they keep their earlier values while no activity is attached.
     */
    private void initViews(View view) {
        imageListView = view.findViewById(R.id.special_image_list);
        imageListView.setSpanCount(getSpanCount());
        imageListView.setGroupIndicator(null);
        imageListView.setImageClickListener(this);
        imageListView.setOnScrollListener(scrollListener);
        imageListView.setOperateState(2);
        ViewCompat.setNestedScrollingEnabled(imageListView, true);
        initViews(view, imageListView);
        // Kept hidden until refreshList knows whether there are rows; it then becomes VISIBLE or
        // GONE.
        bottomContainer.setVisibility(View.INVISIBLE);
        if (getActivity() != null) {
            summaryText = getActivity().findViewById(com.oplus.phonemanager.common.R.id.detail_summary);
            detailCheckBox = getActivity().findViewById(R.id.detail_box);
        }

        initTimeFilter();
        if (popupList != null) {
            // Sort popup clicks are routed to onSortItemClick.
            popupList.d0(this::onSortItemClick);
        }
        refreshAll();
        // Closes any loading dialog left from an earlier delete when the view is rebuilt.
        if (loadingDialog != null) {
            if(loadingDialog.isActive()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Maps the clicked position to a time group through SpecialTimeGroups.GROUPS. A reload that
     * resets the selection runs only when the group actually changes; picking the group that is
     * already active just closes the popup. An out-of-range position skips the change but still
     * re-applies the current timeIndex.
     */
    private void onSortItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) return;

        if (position >= 0 && position < SpecialTimeGroups.GROUPS.length) {
            timeIndex = position;
            int newTimeGroup = SpecialTimeGroups.GROUPS[position];
            if (timeGroup != newTimeGroup) {
                timeGroup = newTimeGroup;
                reloadData(false, true);
            }
            if (popupList.isShowing()) {
                popupList.dismiss();
            }
        }
        selectTimeGroup(timeIndex);
        if (popupList.isShowing()) {
            popupList.dismiss();
        }
    }

    /**
     * Runs on the UI thread after a rebuild. With no rows it shows the empty view and still hands
     * the empty list to an existing adapter so stale cells go away. Otherwise it creates the
     * adapter once and after that only swaps its items. The touch listener is fetched from the
     * adapter again each time, and group 0 is expanded so the grid is visible; a failed expand is
     * only logged. It ends with refreshAll to redraw the inherited counters.
     */
    private void refreshList() {

        if (rows.isEmpty()) {
            bottomContainer.setVisibility(View.GONE);
            imageListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyStateView.l();
            if(adapter != null) {
                adapter.setItems(rows);
            }
            // Also closes a delete dialog that is still showing once the last rows are gone.
            if(loadingDialog != null && loadingDialog.isActive()) {
                loadingDialog.dismiss();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            imageListView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new WeChatPreviewAdapter(appContext, rows);
                adapter.setSelectionCallback(this);
                adapter.setColumnConfig(getSpanCount(), gridSpanHelper);
                imageListView.setAdapter(adapter);
            } else {
                adapter.setItems(rows);
            }

            imageListView.setTouchPositionListener(adapter.getListener());
            try {
                if (adapter.getGroupCount() != 0) {
                    imageListView.expandGroup(0);
                }
            } catch (Exception e) {
                PhoneManagerLog.warn(TAG, "exception : " + e);
            }
        }
        refreshAll();
    }

    /**
     * Rebuilds the items for the current time group and appends them to rows, which the caller
     * must already have cleared. The counters are reset first and then summed per path: totalCount
     * and selectedCount add the path's size, while totalSize and selectedSize add 1 per path. With
     * clearAll every path is checked and registered in SpecialSelection; otherwise the checked
     * flag copies SpecialSelection.
     */
    private void buildRows(boolean clearAll) {

        ArrayList<String> currentData = previewResult.getExpireTrashPaths(timeGroup);

        List<SpecialCleanItem> imageList = new ArrayList<>();
        HashMap<String, Long> existsTrashSizeMap = previewResult.trashSizeMap;
        totalCount = 0L;
        totalSize = 0L;
        selectedCount = 0L;
        selectedSize = 0L;
        if (!currentData.isEmpty()) {
            for (String path : currentData) {
                long sz;
                // A path missing from trashSizeMap counts as size 0 but is still listed and
                // counted as one item.
                if (existsTrashSizeMap.get(path) != null) {
                    sz = existsTrashSizeMap.get(path);
                } else {
                    sz = 0L;
                }
                totalCount += sz;
                totalSize += 1L;
                SpecialCleanItem item = new SpecialCleanItem(path, 0, sz);
                if (clearAll) {
                    item.checked = true;
                    selectedCount += sz;
                    SpecialSelection.select(path,detailInfo.mSpecialType);
                    selectedSize += 1L;
                } else if (SpecialSelection.isSelected(path)) {
                    item.checked = true;
                    selectedCount += sz;
                    selectedSize += 1L;
                }
                imageList.add(item);
            }
        }

        // Only when no helper is set does the column count come from the activity metrics; a
        // helper passed through applyGridConfig keeps its own columns.
        if (gridSpanHelper == null) {
            gridSpanHelper = new PreviewLayoutHelper();
            if (appContext != null && appContext instanceof BaseActivity) {
                gridSpanHelper.updateMetrics((BaseActivity) appContext, 1);
                spanCount = gridSpanHelper.getSpanCount();
            }
        }

        SpecialCleanRow currentRow = null;

        // group the items into rows of spanCount entries
        for (int i = 0; i < imageList.size(); i++) {
            // With spanCount 4 and 10 items, rows start at i 0, 4 and 8. At i 3 and i 7 a full row
            // is closed. The last row holds items 8 and 9 with slots 2 and 3 left null, and it is
            // added after the loop.
            if (i % spanCount == 0) {
                currentRow = new SpecialCleanRow(spanCount);
            }

            if (currentRow != null) {
                currentRow.items[i % spanCount] = imageList.get(i);
            }

            if (i % spanCount == spanCount - 1) {
                rows.add(currentRow);
                currentRow = null;
            }
        }

        // Adds the trailing partial row; its empty slots stay null, and selectAll skips them.
        if (currentRow != null) {
            rows.add(currentRow);
        }
    }

    /**
     * Expects a "detail_show_tag" parcelable in the arguments. Without a bundle, detailInfo,
     * timeGroup and previewResult keep their earlier values. The preview result is fetched from
     * the shared PreviewCacheManager by special type and may be null, which reloadData handles.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            detailInfo = bundle.getParcelable("detail_show_tag");
            timeGroup = detailInfo.mTimeGroup;
            previewResult = PreviewCacheManager.getInstance().getPreviewResult(detailInfo.mSpecialType);
        }
    }

    /**
     * Opens the gallery at the tapped path with the current type, time group and selection totals.
     * The "selected_size" extra carries selectedCount, the sum of sizes, and "total_count" carries
     * totalSize, the item count. Request code 13 is matched in onActivityResult.
     */
    private void openGallery(String currentItemPath) {
        Intent intent = new Intent(appContext, SpecialGalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("current_path", currentItemPath);
        intent.putExtra("special_type", detailInfo.mSpecialType);
        intent.putExtra("file_name", detailInfo.mFileName);
        intent.putExtra("app_code", detailInfo.mAppCode);
        intent.putExtra("time_group", timeGroup);
        intent.putExtra("selected_size", selectedCount);
        intent.putExtra("selected_entity_set", checkedListeners);
        intent.putExtra("total_count", totalSize);
        startActivityForResult(intent, 13);
    }

    /**
     * Queues a rebuild. The task clears the rows, optionally drops this type's selection, rebuilds
     * the rows if a preview result exists, and posts refreshList to the UI thread. If
     * previewResult is null the rows stay empty and refreshList shows the empty view. Each call
     * replaces pendingRefresh, so onDestroyView can only remove the most recent one.
     */
    private void reloadData(boolean clearAll, boolean resetSelection) {
        pendingRefresh = new Runnable() {
            @Override
            public void run() {
                rows.clear();
                if (resetSelection) {
                    SpecialSelection.unselectType(detailInfo.mSpecialType);
                }
                if (previewResult != null) {
                    buildRows(clearAll);
                }
                // With no activity the rebuilt rows are not shown until a later reload.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    });
                }
            }
        };
        TaskExecutor.execute(pendingRefresh);

    }


    public int getSpanCount() {
        return spanCount;
    }


    @Override
    public void onEvent(int groupPosition, long memberAdapter, boolean isSelected,String path) {
        // The counter update runs as a TaskExecutor.executeDeprecated task, and refreshAll is then
        // posted to the UI thread.
        TaskExecutor.executeDeprecated(new Runnable() {
            @Override
            public void run() {
                // memberAdapter is a signed size change: positive adds a selection, negative
                // removes one. When SpecialSelection.select or SpecialSelection.unselect returns false the path was
                // already in that state, so the counters stay unchanged. This stops a repeated
                // event from being counted twice.
                if (memberAdapter > 0) {
                    if (!SpecialSelection.select(path, detailInfo.mSpecialType)) {
                        return;
                    }
                    selectedCount += memberAdapter;
                    selectedSize += 1;
                } else if (memberAdapter < 0) {
                    if (!SpecialSelection.unselect(path)) {
                        return;
                    }
                    selectedCount += memberAdapter;
                    selectedSize -= 1;
                } else {
                    // no known size: a fixed placeholder size is counted
                    if (isSelected) {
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
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAll();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets every non-null item to s and keeps SpecialSelection in step, adding or subtracting each
     * changed item's size. Items already in the target state are skipped, so a second call does
     * not count them twice. With no rows nothing runs, not even a UI refresh.
     */
    public void selectAll(boolean s) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (rows != null && rows.size() != 0) {
                    for (SpecialCleanRow currentRow : rows) {
                        for (int i = 0; i < currentRow.items.length; i++) {
                            if (currentRow.items[i] == null) continue;
                            if (currentRow.items[i].checked != s) {
                                currentRow.items[i].checked = s;
                                if (s) {
                                    selectedCount += currentRow.items[i].size;
                                    SpecialSelection.select(currentRow.items[i].path,detailInfo.mSpecialType);
                                } else {
                                    selectedCount -= currentRow.items[i].size;
                                    SpecialSelection.unselect(currentRow.items[i].path);
                                }
                            }
                        }
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshAll();
                                // The adapter gets the same row list back so its cells redraw the
                                // new checked flags.
                                if(adapter != null) {
                                    adapter.setItems(rows);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void applyGridConfig(int columns, boolean shouldReloadData, PreviewLayoutHelper helper) {
        // Columns above 10 are capped, so 12 gives 10. The adapter and the list get the new count
        // right away, but existing rows keep their old width until buildRows runs again, which
        // happens here only when shouldReloadData is true.
        spanCount = Math.min(columns, 10);
        this.gridSpanHelper = helper;
        if (adapter != null) {
            adapter.setColumnConfig(getSpanCount(), gridSpanHelper);
        }
        if (imageListView != null) {
            imageListView.setSpanCount(getSpanCount());
        }
        if (shouldReloadData) {
            reloadData(false, false);
        }
    }

    /**
     * Clears this type's selection in SpecialSelection and in the running totals, then queues a
     * reload that unselects again and rebuilds the rows. It is called after a delete finishes.
     */
    protected void resetSelection() {
        SpecialSelection.unselectType(detailInfo.mSpecialType);
        selectedCount = 0;
        selectedSize = 0;
        reloadData(false, true);
    }

    @Override
    protected void updateClearDb() {
        super.updateClearDb();
        notifyCleanStart();
        new PreviewSizeTask().execute();
    }

    /**
     * Returns the title, message and button text, in that order. Type 6 uses the expression
     * strings and every other type uses the picture strings. One selected item is checked first,
     * so a lone item that is also the whole set gets the single-item text. Next, a size sum equal
     * to the total picks the delete-all text. Otherwise the plural forms take the item count; for
     * example, 3 of 5 items uses the "few" variant.
     */
    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        // selectedSize holds the selected item count, while selectedCount, the sum of sizes, is
        // what gets formatted.
        int itemCount = (int) selectedSize;
        String pictureSize = SizeFormatter.formatSize(appContext, selectedCount);
        String title;
        String message;
        String button;
        ArrayList<String> list = new ArrayList<>();
        if (detailInfo.mSpecialType == 6) {
            if (itemCount == 1) {
                title = getString(R.string.expression_delete_title_one);
                message = String.format(getString(R.string.expression_delete_message_one), pictureSize);
                button = getResources().getString(R.string.delete);
            } else if (selectedCount == totalCount) {
                title = getString(R.string.qq_file_delete_title_all);
                message = String.format(getString(R.string.expression_delete_message_all), pictureSize);
                button = getResources().getString(R.string.button_delete_all);
            } else {
                title = getResources().getQuantityString(R.plurals.expression_delete_title_few, itemCount, itemCount);
                message = getResources().getQuantityString(R.plurals.expression_delete_message_few, itemCount, itemCount, pictureSize);
                button = getResources().getString(R.string.delete);
            }
        } else {
            if (itemCount == 1) {
                title = getString(R.string.pic_delete_title_one);
                message = String.format(getString(R.string.pic_delete_message_one), pictureSize);
                button = getResources().getString(R.string.delete);
            } else if (selectedCount == totalCount) {
                title = getString(R.string.pic_delete_title_all);
                message = String.format(getString(R.string.pic_delete_message_all), pictureSize);
                button = getResources().getString(R.string.button_delete_all);
            } else {
                title = getResources().getQuantityString(R.plurals.pic_delete_title_few, itemCount, itemCount);
                message = getResources().getQuantityString(R.plurals.pic_delete_message_few, itemCount, itemCount, pictureSize);
                button = getResources().getString(R.string.delete);
            }
        }
        list.add(title);
        list.add(message);
        list.add(button);
        return list;
    }

    @Override
    public void onImageClick(String value) {
        // A null path is ignored, so no gallery opens without a target.
        if (value == null) return;
        openGallery(value);
    }

    @Override
    protected boolean needsSafeVerification() {
        // Asks for extra confirmation only when every item is selected, more than one item is
        // selected and the time group is 27. For example, 1 of 1 selected returns false.
        return (selectionState() == 2)
                && (selectedSize > 1)
                && (timeGroup == 27);
    }
    /**
     * Fires when the user changes the select-all box: state 2 selects every item, any other state
     * clears all. selectAll adjusts only selectedCount on a worker thread, so the count is set here
     * right away to match.
     */
    @Override
    public void n(COUICheckBox checkBox, int newState) {
        selectAll(newState == 2);
        selectedSize = newState == 2 ? totalSize : 0L;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (isAdded()) {
            int newTimeGroup = SpecialTimeGroups.GROUPS[position];
            if (timeGroup != newTimeGroup) {
                timeGroup = newTimeGroup;
                reloadData(false, true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Deletes the selected paths of this type. onPreExecute shows the dialog and adds to the
     * totals, doInBackground removes files and reports, and onPostExecute refreshes the data and
     * clears the selection.
     */
    @SuppressLint("StaticFieldLeak")
    private class PreviewSizeTask extends AsyncTask<Void, Integer, Long> {

        /**
         * Number of selected entries, counted before deletion and passed to reportClickEvent
         * afterwards.
         */
        private int categoryCount;

        @Override
        protected void onPreExecute() {
            categoryCount = SpecialSelection.countSelected(detailInfo.mSpecialType);
            loadingDialog = new DeleteLoadingDialogBuilder(appContext)
                    .buildLoadingDialog((int) selectedSize,permissionLauncher).show();
            // Groups 1, 24, 26 and 27 each add the selected size sum to a different inherited
            // total; any other group adds to none of them.
            switch (timeGroup) {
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
            }
        }

        @Override
        protected Long doInBackground(Void... voids) {
            long startTime = System.currentTimeMillis();
            CleanerDataSet item = dataCenter.getDataSet(detailInfo.mAppCode);
            // With no data set for the app code nothing is deleted and 0 is returned;
            // onPostExecute still runs afterwards.
            if (item == null) return 0L;

            ArrayList<String> selectedList = SpecialSelection.getSelected(detailInfo.mSpecialType);
            // A zero size sum returns 0 before any file is touched.
            if (selectedCount == 0) {
                return 0L;
            }
            long sz = 0;

            // A type whose clear task is a SpecialFileDeleter deletes through that task; any other
            // type goes through SpecialSelection.removeFiles on the cached preview result. Both
            // callbacks have empty bodies.
            SpecialClearTaskBase clearTask = item.getItem(detailInfo.mSpecialType);
            if (clearTask != null && clearTask instanceof SpecialFileDeleter) {
                SpecialFileDeleter task = (SpecialFileDeleter) clearTask;
                sz = task.deleteFiles(detailInfo.mSpecialType, selectedList, timeGroup, new SpecialSelection.RemoveCallback() {
                    @Override
                    public void onGroupRemoved(int progress) {

                    }

                    @Override
                    public void onRemoved(String progress) {

                    }
                });

            } else {
                sz = SpecialSelection.removeFiles(previewResult, selectedList, timeGroup, new SpecialSelection.RemoveCallback() {
                    @Override
                    public void onGroupRemoved(int progress) {

                    }

                    @Override
                    public void onRemoved(String progress) {

                    }
                });
            }
            Activity activity = getActivity();
            String fromScene = null;
            if (activity != null && activity.getIntent() != null) {
                fromScene = activity.getIntent().getStringExtra("fromScene");
            }
            // Scene statistics are recorded only when the host intent carries a non-empty
            // fromScene extra, using the number of selected paths and the deleted size returned
            // above.
            if (!TextUtils.isEmpty(fromScene)) {
                SceneCardStatistics statistics = new SceneCardStatistics();
                statistics.updateSecondDeleteStatistics(appContext, fromScene, selectedList.size(), sz);
            }
            // Milliseconds from startTime, covering the lookup, the deletion and the statistics.
            long costTime = System.currentTimeMillis() - startTime;
            ClearUtil.reportDeleteResults(appContext, 5, selectedList, sz, costTime);
            PhoneManagerLog.debug(TAG, "doInBackground clearSize: " + sz);
            return sz;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Long result) {
            // If the fragment was detached during the delete, the task stops here, so it neither
            // dismisses the dialog nor resets the selection.
            if (!isAdded()) {
                PhoneManagerLog.debug(TAG, "onPostExecute not isAdded!");
                return;
            }
            if (loadingDialog != null) {
                if(loadingDialog.isActive()) {
                    loadingDialog.dismiss();
                }
            }
            // Listeners for the type are told first, then the preference flag is written, the
            // click event is reported with the deleted size, and resetSelection finally rebuilds
            // the grid.
            notifySpecialDataChange(detailInfo.mSpecialType);
            SharedPreferencesUtil.put(appContext, "preview_cache_invalid_key", false);
            reportClickEvent(detailInfo.mSpecialType, timeGroup, categoryCount, result);
            resetSelection();
            PhoneManagerLog.debug(TAG, "onPostExecute mTotalSize: " + totalCount + "， mTotalCount=" + totalSize);

        }

        @Override
        protected void onCancelled() {
            // Only the dialog is closed; the counters and the selection stay as they were.
            if (loadingDialog != null) {
                if(loadingDialog.isActive()) {
                    loadingDialog.dismiss();
                }
            }
            PhoneManagerLog.debug(TAG, "onCancelled");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before any view exists, so detailInfo and previewResult are ready
        // for initViews and for the reload in onResume.
        readArguments();
        isDeleting = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clear_special_grid_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next refreshList build a fresh one for the new list view;
        // the queued rebuild is also withdrawn.
        adapter = null;
        if (pendingRefresh != null) {
            TaskExecutor.removeTask(pendingRefresh);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 13 from openGallery is handled. A RESULT_OK keeps the selection, rebuilds
        // the rows and notifies listeners of the type.
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                reloadData(false, false);
                notifySpecialDataChange(detailInfo.mSpecialType);
            } else {
                PhoneManagerLog.debug(TAG, "onActivityResult do null ");
            }
        }
    }

    @Override
    public void onResume() {
        // Every resume rebuilds the rows without clearing the selection, so changes made elsewhere
        // show up. The reload is queued before the superclass call.
        reloadData(false, false);
        super.onResume();
    }

    @Override
    protected void showDetailPage() {
        // The filter control is shown only when the preview result has at least one sized path,
        // and it is hidden when there is no preview result. Each of the two host activity types
        // has its own setter; other hosts are left alone.
        Activity activity = getActivity();
        if (activity == null) return;
        if (previewResult != null) {
            if (activity instanceof CleanerDetailActivity) {
                ((CleanerDetailActivity) activity).setFilterMenuVisible(previewResult.trashSizeMap.size() > 0);
            } else if (activity instanceof CleanerImageGridDetailActivity) {
                ((CleanerImageGridDetailActivity) activity).setFilterVisible(previewResult.trashSizeMap.size() > 0);
            }
        } else {
            if (activity instanceof CleanerDetailActivity) {
                ((CleanerDetailActivity) activity).setFilterMenuVisible(false);
            } else if (activity instanceof CleanerImageGridDetailActivity) {
                ((CleanerImageGridDetailActivity) activity).setFilterVisible(false);
            }
        }
    }

    @Override
    protected void updateSelectAllState() {
        // The listener is detached while the inherited code updates the box, so that programmatic
        // change does not reach n and start selectAll; it is attached again afterwards.
        detailCheckBox.setOnStateChangeListener(null);
        super.updateSelectAllState();
        detailCheckBox.setOnStateChangeListener(this);
    }
}
