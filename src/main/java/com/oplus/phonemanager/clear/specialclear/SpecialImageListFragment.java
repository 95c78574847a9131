/*
 * Shows one special-clean category's image files as a checkable list and deletes the chosen ones.
 * The arguments set timeGroup and previewResult. reloadData builds a size-sorted list from
 * previewResult on a worker thread and hands it to showResults on the main looper, where a
 * generation counter drops stale loads. Row checks, slide selection and the header checkbox all
 * change selectedItems and two running counters, then call refreshAll. Deletion goes through
 * DeleteSelectedTask, which removes paths from previewResult's time buckets and deletes the files;
 * when it completes, it trims the list and the counters.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteReturnData;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialListImageAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialTimeGroups;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemCheckListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileItem;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.list.COUIListView;
import com.oplus.phonemanager.clear.R;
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

/**
 * Fields such as totalSize, selectedCount, timeGroup, previewResult and the views come from
 * CleanerTabFragment. As this code uses them, selectedCount and totalCount add up bytes, while
 * selectedSize and totalSize count items.
 */
public class SpecialImageListFragment extends CleanerTabFragment implements ItemCheckListener, AdapterView.OnItemSelectedListener, COUICheckBox.c, COUIListView.b {
    private SpecialListImageAdapter adapter;
    /**
     * Loading dialog created in DeleteSelectedTask.onPreExecute. It is dismissed when a delete
     * finishes or when a new load is scheduled.
     */
    private RotatingLoadingDialog clearTask;
    /**
     * The list currently shown, replaced by each applied load. findItemSize and the delete task
     * read it, and onPostExecute removes deleted entries from it.
     */
    private List<SpecialFileItem> items;
    private SlideSelectListView listView;
    /**
     * Filled from the worker thread in reloadData and iterated by the delete task's background
     * loop while the main thread may still toggle entries. A copy-on-write set lets each iteration
     * work on its own snapshot.
     */
    private final CopyOnWriteArraySet<SpecialFileItem> selectedItems = new CopyOnWriteArraySet();
    /** Incremented on the main thread for each load; only the latest load's result is applied. */
    private int loadGeneration;

    @SuppressLint({"InflateParams"})
    private void initViews(View rootView) {

        listView = rootView.findViewById(R.id.special_document_list);
        // The list gets the id of each row's checkbox, the same id M looks up when it applies a
        // slide selection.
        listView.setCheckItemId(R.id.cb_file_checked);
        listView.setScrollMultiChoiceListener(this);
        listView.setOnScrollListener(scrollListener);
        ViewCompat.setNestedScrollingEnabled(listView,true);
        initViews(rootView, listView);
        // Kept invisible until showResults decides between showing the list and showing the empty
        // view.
        bottomContainer.setVisibility(View.INVISIBLE);
        initTimeFilter();
        if (popupList != null) {
            // The popup listener replaces this fragment's own onItemSelected path for sort
            // changes, so both must keep timeGroup in step with SpecialTimeGroups.GROUPS.
            popupList.d0((parent, view, position, id) -> onSortOptionSelected(parent, view, position, id));
        }
        if (getActivity() != null) {
            summaryText = getActivity().findViewById(com.oplus.phonemanager.common.R.id.detail_summary);
            detailCheckBox = getActivity().findViewById(R.id.detail_box);
            if (detailCheckBox != null) {
                detailCheckBox.setClickable(true);
                // Select-all can only be used when totalSize, the item count, is above zero.
                detailCheckBox.setEnabled(totalSize > 0);
                detailCheckBox.setOnStateChangeListener(this);
            }
        }
        // Brings the summary and buttons in line with the counters as they stand before the first
        // load.
        refreshAll();
    }

    /**
     * Only a position inside SpecialTimeGroups.GROUPS changes timeGroup, and data is reloaded only when the group
     * actually differs. selectTimeGroup and the dismiss still run for any position.
     */
    private void onSortOptionSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection that arrives after the fragment is detached is dropped, including the popup
        // dismiss.
        if (!isAdded()) {
            return;
        }
        if (position >= 0 && position < SpecialTimeGroups.GROUPS.length) {
            timeIndex = position;
            // Picking the current group again leaves the list and the selection untouched. A
            // different group reloads with nothing selected, because reloadData(false) clears
            // selectedItems and the counters.
            if (timeGroup != SpecialTimeGroups.GROUPS[position]) {
                timeGroup = SpecialTimeGroups.GROUPS[position];
                reloadData(false);
            }
            if (popupList.isShowing()) {
                popupList.dismiss();
            }
        }
        selectTimeGroup(position);
        if (popupList.isShowing()) {
            popupList.dismiss();
        }
    }

    /**
     * Looks up a path's size by a linear scan of the loaded list. It returns 0 for an empty path,
     * a null or empty list, or no match, and in that case the delete task leaves the bucket total
     * unchanged.
     */
    private long findItemSize(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && items != null && items.size() != 0) {
            for (SpecialFileItem item : items) {
                if (TextUtils.equals(item.path, imagePath)) {
                    return item.size;
                }
            }
        }
        return 0;
    }

    /**
     * Only items whose checked flag differs are touched, so the counters move once per item.
     * Example: items of 10, 20 and 30 bytes with the 20-byte one already checked; selecting all
     * adds 40 to selectedCount and 2 to selectedSize. With a null or empty list nothing happens,
     * not even refreshAll.
     */
    private void setAllSelected(boolean itemChecked) {
        if (items != null && items.size() > 0) {
            for (SpecialFileItem item : items) {
                if (item.checked != itemChecked) {
                    item.checked = itemChecked;
                    if (itemChecked) {
                        selectedItems.add(item);
                        selectedCount += item.size;
                        selectedSize += 1;
                    } else {
                        selectedItems.remove(item);
                        selectedCount -= item.size;
                        selectedSize -= 1;
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            refreshAll();
        }
    }

    /**
     * Counters and selection are reset at once on the calling thread, while the new list is built
     * on a worker thread and applied later. restoreSelected marks every loaded item as checked and
     * selected. Until the post runs, the old list stays on screen with the counters at zero.
     */
    private void reloadData(final boolean restoreSelected) {

        totalCount = 0; 
        totalSize = 0; 
        selectedCount = 0; 
        selectedSize = 0; 
        selectedItems.clear();
        // Captured so that a slower earlier load finishing after a newer one is discarded instead
        // of overwriting it.
        final int generation = ++loadGeneration;
        TaskExecutor.executeDeprecated(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the field. It only becomes this.items through
                // showResults on the main thread.
                List<SpecialFileItem> items = new ArrayList();
                // totalCount, totalSize, selectedCount, selectedSize, applied on the main looper.
                final long[] loaded = new long[4];
                if (previewResult != null) {
                    HashMap<String, Long> imageMap = previewResult.trashSizeMap;
                    ArrayList<String> paths = previewResult.getExpireTrashPaths(timeGroup);
                    if (paths != null && !paths.isEmpty()) {
                        for (String path : paths) {
                            // Paths missing from trashSizeMap are skipped, so they neither appear
                            // in the list nor count.
                            if (imageMap.containsKey(path)) {
                                long size = imageMap.get(path);
                                SpecialFileItem ResidualItem = new SpecialFileItem(path, size);
                                ResidualItem.checked = restoreSelected;
                                items.add(ResidualItem);
                                loaded[0] += size;
                                loaded[1] += 1;
                                if (restoreSelected) {
                                    loaded[2] += size;
                                    loaded[3] += 1;
                                    // Added straight from the worker thread; its counters are
                                    // applied later on the main looper.
                                    selectedItems.add(ResidualItem);
                                }
                            }
                        }
                    }

                    // Largest items first
                    if (items.size() > 1) {
                        Collections.sort(items, new Comparator<SpecialFileItem>() {
                            @Override
                            public int compare(SpecialFileItem o1, SpecialFileItem o2) {
                                // Compares by the sign of the long difference rather than casting
                                // it to int, which could overflow for large sizes. Example: sizes
                                // 5, 20 and 10 sort to 20, 10, 5. Equal sizes keep their order
                                // because Collections.sort is stable.
                                long diff = o1.size - o2.size;
                                if (diff < 0) {
                                    return 1;
                                }

                                if (diff > 0) {
                                    return -1;
                                }

                                return 0;
                            }
                        });
                    }
                }

                // Posted to the main looper because showResults touches views and the shared
                // counters.
                new Handler(FeatureOption.getAppContextValue().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Added rather than assigned, onto the zeros set when this load began:
                        // loaded[0] (bytes) goes to totalCount and loaded[1] (items) goes to
                        // totalSize.
                        totalCount += loaded[0];
                        totalSize += loaded[1];
                        selectedCount += loaded[2];
                        selectedSize += loaded[3];
                        showResults(items);
                    }
                });
            }
        });
        // A still-visible delete dialog is closed as soon as the reload is scheduled, not when the
        // reload completes.
        if (clearTask != null && clearTask.isActive()) {
           clearTask.dismiss();
        }
    }

    /**
     * Ignored once the fragment is detached. An empty or null list hides the list and bottom bar
     * and shows the empty view. Otherwise the adapter is created once and refreshed with adapter.replaceItems
     * afterwards.
     */
    public void showResults(List<SpecialFileItem> items) {
        if (isAdded()) {
            this.items = items;
            if (items == null || items.size() == 0) {
                if (adapter != null) {
                    totalSize = 0;
                    totalCount = 0;
                    adapter.replaceItems(this.items);
                }
                bottomContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyStateView.l();
            } else {
                // Overwrites totalSize with the item count, which is the same value loaded[1]
                // carried.
                totalSize = this.items.size();
                deleteButton.setEnabled(false);
                emptyView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new SpecialListImageAdapter(appContext, this.items);
                    adapter.setListener(this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.replaceItems(this.items);
                }
            }
            PhoneManagerLog.debug("CleanerListImageFragment", "onComplete mTotalSize=" + totalCount + ", mTotalCount=" + totalSize);
            setHasOptionsMenu(true);
            refreshAll();
        } else {
            PhoneManagerLog.debug("CleanerListImageFragment", "onComplete not isAdded!");
        }
    }

    @Override
    public void M(int position, View view) {
        if (view != null) {
            CheckBox checkBox = view.findViewById(R.id.cb_file_checked);
            if (checkBox != null && listView != null && checkBox.isChecked() != listView.getSlideFirstState()) {
                checkBox.setChecked(listView.getSlideFirstState());
            }
        }

    }

    /**
     * Reads detailInfo from the arguments bundle, then takes timeGroup and previewResult from it.
     * With no arguments, those fields keep their previous values. Both onCreate and
     * onViewStateRestored call this.
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.detailInfo = arguments.getParcelable("detail_show_tag");
            this.timeGroup = this.detailInfo.mTimeGroup;
            previewResult = dataCenter.getPreviewResult(detailInfo.mSpecialType);
        }
    }

    @Override
    protected void updateClearDb() {
        super.updateClearDb();
        notifyCleanStart();
        new DeleteSelectedTask().execute(new Void[0]);
    }

    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        // maxBatch is the number of selected items. It picks the wording and also serves as the
        // plural quantity.
        int maxBatch = (int) this.selectedSize;
        String size = SizeFormatter.formatSize(this.appContext, this.selectedCount);

        ArrayList<String> dialogTextList = new ArrayList();
        String title;
        String message;
        String btnName;

        // Checked in order: exactly one item; otherwise all bytes selected (selectedCount equals
        // totalCount); otherwise the plural form. Example: 3 of 5 items selected uses the plural
        // strings with quantity 3 and the formatted byte size.
        if (maxBatch == 1) {
            title = getString(R.string.video_delete_title_one);
            message = String.format(getString(R.string.video_delete_message_one), size);
            btnName = this.getResources().getString(R.string.delete);
        } else if (this.selectedCount == this.totalCount) {
            title = getString(R.string.video_delete_title_all);
            message = String.format(getString(R.string.video_delete_message_all), size);
            btnName = this.getResources().getString(R.string.button_delete_all);
        } else {
            title = this.getResources().getQuantityString(R.plurals.video_delete_title_few, maxBatch, maxBatch);
            message = this.getResources().getQuantityString(R.plurals.video_delete_message_few, maxBatch, maxBatch, size);
            btnName = this.getResources().getString(R.string.delete);
        }

        // Callers receive the title, the message and the button label in that order.
        dialogTextList.add(title);
        dialogTextList.add(message);
        dialogTextList.add(btnName);
        return dialogTextList;
    }

    @Override
    protected boolean needsSafeVerification() {
        // State 2 is the value n treats as select-all. Verification is requested only in that
        // state, with more than one selected item and timeGroup equal to 27.
        if (this.detailCheckBox.getState() == 2) {
            int count = this.selectedItems.size();
            return count > 1 && this.timeGroup == 27;
        } else {
            return false;
        }
    }

    @Override
    public void n(COUICheckBox checkBox, int state) {
        // Header checkbox state 2 selects every item; any other state clears them all.
        setAllSelected(state == 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        isDeleting = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.clear_special_list_image_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes showResults build a new one and attach it to the next view's
        // list.
        this.adapter = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (isAdded()) {
            // The position indexes SpecialTimeGroups.GROUPS directly. An unchanged group skips the
            // reload.
            if (this.timeGroup != SpecialTimeGroups.GROUPS[position]) {
                this.timeGroup = SpecialTimeGroups.GROUPS[position];
                this.reloadData(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs only once the view exists, because showResults needs listView and
        // the empty views.
        reloadData(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Arguments are read again after state restore, so timeGroup goes back to the argument
        // value rather than any group chosen before recreation.
        loadArguments();
        isDeleting = true;
    }

    @Override
    public void onItemChecked(SpecialFileItem t, long itemSize) {
        // Membership in selectedItems decides the direction, not t.checked. Example: an unselected
        // 4096-byte item adds 4096 to selectedCount and 1 to selectedSize, and a second call takes
        // both back out.
        if (selectedItems.contains(t)) {
            selectedItems.remove(t);
            selectedCount -= itemSize;
            selectedSize -= 1;
        } else {
            selectedItems.add(t);
            selectedCount += itemSize;
            selectedSize += 1;
        }
        refreshAll();
    }

    @Override
    protected void showDetailPage() {
        // The filter menu is shown only when previewResult exists and its totalSize is above zero.
        if (getActivity() != null && getActivity() instanceof CleanerDetailActivity) {
            if (previewResult != null) {
                CleanerDetailActivity activity = (CleanerDetailActivity) getActivity();
                activity.setFilterMenuVisible(previewResult.totalSize > 0);
            } else {
                CleanerDetailActivity activity = (CleanerDetailActivity) getActivity();
                activity.setFilterMenuVisible(false);
            }
        }
    }

    @Override
    protected void updateSelectAllState() {
        if (detailCheckBox != null) {
            // The listener is detached while the base class sets the header state, so that
            // programmatic change does not reach n and select or clear every item.
            detailCheckBox.setOnStateChangeListener(null);
            super.updateSelectAllState();
            detailCheckBox.setOnStateChangeListener(this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DeleteSelectedTask extends AsyncTask<Void, Integer, HashSet<SpecialFileItem>> {

        @Override
        protected HashSet<SpecialFileItem> doInBackground(Void... params) {
            HashSet<SpecialFileItem> deleteItems = new HashSet();
            // An empty selection or an empty preview returns an empty set, which onPostExecute
            // still processes.
            if (selectedItems.size() != 0) {
                if (isPreviewEmpty()) {
                    return deleteItems;
                } else {
                    long filterStartTime = System.currentTimeMillis();
                    ArrayList<String> deletedImages = new ArrayList<>();
                    int count = 0;
                    long size = 0L;

                    // Iterates a snapshot of selectedItems, so toggles made meanwhile do not
                    // affect this run.
                    for (SpecialFileItem item : selectedItems) {
                        String deletePath = item.path;
                        Set trashes;
                        // Each set bit of timeGroup names a bucket key to check. For example, 27
                        // is 16+8+2+1, so buckets 16, 8, 2 and 1 are tried and bucket 4 is not. A
                        // path found in a bucket is removed from it, the bucket size is lowered,
                        // and the file is deleted.
                        if ((timeGroup & 8) != 0) {
                            trashes = previewResult.expireTrashes.get(8);
                            if (trashes != null && !trashes.isEmpty() && trashes.contains(deletePath)) {
                                trashes.remove(deletePath);
                                deleteItems.add(item);
                                // The bucket total is lowered by the size from the loaded list,
                                // while the reported size adds up deletedResult.getFileSize().
                                long expireSize = previewResult.expireSizeMap.get(8) - findItemSize(deletePath);
                                previewResult.expireSizeMap.put(8, expireSize);
                                // The deletion result feeds both the media rescan list and the
                                // reported byte total.
                                FileDeleteReturnData deletedResult = FileDeleteUtils.deletePath(deletePath, false);
                                deletedImages.addAll(deletedResult.getDeletedFileList());
                                size += deletedResult.getFileSize();
                            }
                        }

                        if ((timeGroup & 16) != 0) {
                            trashes = previewResult.expireTrashes.get(16);
                            if (trashes != null && !trashes.isEmpty() && trashes.contains(deletePath)) {
                                trashes.remove(deletePath);
                                deleteItems.add(item);
                                long expireSize = previewResult.expireSizeMap.get(16) - findItemSize(deletePath);
                                previewResult.expireSizeMap.put(16, expireSize);
                                FileDeleteReturnData deletedResult = FileDeleteUtils.deletePath(deletePath, false);
                                deletedImages.addAll(deletedResult.getDeletedFileList());
                                size += deletedResult.getFileSize();
                            }
                        }

                        if (previewResult != null && previewResult.expireTrashes != null) {
                            if ((timeGroup & 4) != 0) {
                                trashes = previewResult.expireTrashes.get(4);
                                if (trashes != null && !trashes.isEmpty() && trashes.contains(deletePath)) {
                                    trashes.remove(deletePath);
                                    deleteItems.add(item);
                                    long expireSize = previewResult.expireSizeMap.get(4) - findItemSize(deletePath);
                                    previewResult.expireSizeMap.put(4, expireSize);
                                    FileDeleteReturnData deletedResult = FileDeleteUtils.deletePath(deletePath, false);
                                    deletedImages.addAll(deletedResult.getDeletedFileList());
                                    size += deletedResult.getFileSize();
                                }
                            }

                            if ((timeGroup & 2) != 0) {
                                trashes = previewResult.expireTrashes.get(2);
                                if (trashes != null && !trashes.isEmpty() && trashes.contains(deletePath)) {
                                    trashes.remove(deletePath);
                                    deleteItems.add(item);
                                    long expireSize = previewResult.expireSizeMap.get(2) - findItemSize(deletePath);
                                    previewResult.expireSizeMap.put(2, expireSize);
                                    FileDeleteReturnData deletedResult = FileDeleteUtils.deletePath(deletePath, false);
                                    deletedImages.addAll(deletedResult.getDeletedFileList());
                                    size += deletedResult.getFileSize();
                                }
                            }

                            if ((timeGroup & 1) != 0) {
                                trashes = previewResult.expireTrashes.get(1);
                                if (trashes != null && !trashes.isEmpty() && trashes.contains(deletePath)) {
                                    trashes.remove(deletePath);
                                    deleteItems.add(item);
                                    long expireSize = previewResult.expireSizeMap.get(1) - findItemSize(deletePath);
                                    previewResult.expireSizeMap.put(1, expireSize);
                                    FileDeleteReturnData deletedResult = FileDeleteUtils.deletePath(deletePath, false);
                                    deletedImages.addAll(deletedResult.getDeletedFileList());
                                    size += deletedResult.getFileSize();
                                }
                            }
                        }

                        // The rescan runs after each item and is given every path gathered so far.
                        if (deletedImages.size() > 0) {
                            MediaScanUtils.scanFiles(appContext, deletedImages, true);
                        }
                        // Progress is published once per selected item, matched or not;
                        // onProgressUpdate does nothing with it.
                        publishProgress(++count);
                    }


                    if (previewResult != null) {
                        previewResult.updateTotalSize();
                    }

                    long filterEndTime = System.currentTimeMillis();
                    // Reports the deleted file paths, their byte total, and the milliseconds the
                    // loop took.
                    ClearUtil.reportDeleteResults(appContext, 5, deletedImages, size, filterEndTime - filterStartTime);
                    return deleteItems;
                }
            } else {
                return deleteItems;
            }
        }

        @Override
        protected void onPostExecute(HashSet<SpecialFileItem> deleteItems) {
            if (isAdded()) {
                // Reported before selectedItems is cleared, so the count is the number of selected
                // items, not only the deleted ones.
                reportClickEvent(detailInfo.mSpecialType, timeGroup, selectedItems.size(), selectedCount);
                notifySpecialDataChange(detailInfo.mSpecialType);
                selectedItems.clear();
                if (clearTask != null && clearTask.isActive()) {
                   clearTask.dismiss();
                }

                if (adapter != null) {
                    // Only deleted items leave the list. Selected items that matched no bucket
                    // stay on screen.
                    items.removeAll(deleteItems);
                    adapter.replaceItems(items);
                }

                if (!isPreviewEmpty()) {
                    if (detailCheckBox != null) {
                        detailCheckBox.setState(0);
                        if (detailCheckBox != null) {
                            detailCheckBox.setState(0);
                        }

                        // The counters drop by the whole selection, whether or not each selected
                        // item was found in a bucket.
                        totalSize -= selectedSize;
                        totalCount -= selectedCount;
                        selectedSize = 0;
                        selectedCount = 0;
                    }
                } else {
                    // An empty preview hides the list, shows the empty view and sets every counter
                    // to zero.
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyStateView.l();
                    totalSize = 0;
                    totalCount = 0;
                    selectedSize = 0;
                    selectedCount = 0;
                }
                PhoneManagerLog.debug("CleanerListImageFragment", "onPostExecute mTotalSize: " + totalCount + "， mTotalCount=" + totalSize);
                refreshAll();
            } else {
                PhoneManagerLog.debug("CleanerListImageFragment", "onPostExecute not isAdded!");
            }

        }

        @Override
        protected void onPreExecute() {
            DeleteLoadingDialogBuilder builder = new DeleteLoadingDialogBuilder(appContext);
            // The dialog is given the selected item count and stored in clearTask, so the end of
            // this task or the next reload can dismiss it.
            clearTask = builder.buildLoadingDialog(((int) selectedSize), permissionLauncher).show();
            // The overall counter and a per-group counter both grow by the selected bytes before
            // any file is deleted.
            unusedSize += selectedCount;
            // Add the cleaned size to the counter of the current time group
            switch (timeGroup) {
                case 1:
                    lastTotalSize += selectedCount;
                    break;
                case 24:
                    lastCleanSize += selectedCount;
                    break;
                // Case 26 falls through into 25 and default, which only break.
                case 26:
                    lastSelectedSize += selectedCount;
                case 25:
                default:
                    break;
                // As the last case, 27 needs no break.
                case 27:
                    unusedCount += selectedCount;
            }

            PhoneManagerLog.debug("CleanerListImageFragment", "onPreExecute mClearSize: " + unusedSize);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
