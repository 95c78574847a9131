/*
 * Lists the non-empty expired-file groups for one special type as checkable rows, keeps running
 * totals of what is selected, and deletes the checked groups on a background task. onCreate reads
 * detailInfo from the arguments, and onCreateView then loads the preview result on a worker
 * thread, records each group as a key in checkedStates and posts the adapter setup to the UI
 * thread. Adapter callbacks recompute the selection counters through updateSelection.
 * updateClearDb runs ClearTask, which deletes files in the background and then prunes
 * checkedStates and the inherited totals on the UI thread. The inherited totalCount and
 * selectedCount hold summed sizes, while totalSize and selectedSize hold group counts.
 */
package com.oplus.phonemanager.clear.specialclear;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialGroupAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SelectionStateListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CleanerGroupFragment extends CleanerTabFragment
        implements SelectionStateListener, COUICheckBox.c {
    private static final String TAG = "CleanerGroupFragment";
    private SpecialPreviewResultWrapper previewResult;
    private SpecialGroupAdapter adapter;
    private ListView listView;
    private TextView summaryView;
    private View block_line;
    private int groupCount;
    private RotatingLoadingDialog clearHelper;
    /**
     * One entry per non-empty group, with the value true when checked; the same instance is handed
     * to the adapter and read by ClearTask, so removing a key here removes the row.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    /**
     * Number of paths across the checked groups, set by updateSelection and used only to choose
     * and fill the delete dialog text.
     */
    private int fileCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because the background load in initViews reads
        // detailInfo.mSpecialType.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clear_special_group_fragment,container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.special_group_list);
        listView.setOnScrollListener(scrollListener);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        initViews(view, listView);
        // Kept hidden until the posted runnable finds at least one group to show.
        bottomContainer.setVisibility(View.INVISIBLE);
        summaryView = view.findViewById(R.id.clear_special_fragment_summary);
        block_line = view.findViewById(R.id.block_line);
        if(getActivity() != null) {
            summaryText = getActivity().findViewById(com.oplus.phonemanager.common.R.id.detail_summary);
            detailCheckBox = getActivity().findViewById(R.id.detail_box);
            detailCheckBox.setVisibility(View.GONE);
        }
        // The lookup runs off the UI thread, so checkedStates and the totals are written here,
        // while all view changes are posted back through listView.
        TaskExecutor.executeDeprecated(new Runnable() {
            @Override
            public void run() {
                previewResult = dataCenter.getPreviewResult(detailInfo.mSpecialType);
                if (previewResult != null && previewResult.expireSizeMap != null) {
                    // Every non-empty group is listed, unchecked by default
                    long size = previewResult.expireSizeMap.get(16);
                    if (size > 0) {
                        checkedStates.put(16, false);
                        totalCount += size;
                        totalSize += 1;
                    }

                    size = previewResult.expireSizeMap.get(8);
                    if (size > 0) {
                        checkedStates.put(8, false);
                        totalCount += size;
                        totalSize += 1;
                    }

                    size = previewResult.expireSizeMap.get(2);
                    if (size > 0) {
                        checkedStates.put(2, false);
                        totalCount += size;
                        totalSize += 1;
                    }

                    size = previewResult.expireSizeMap.get(1);
                    if (size > 0) {
                        checkedStates.put(1, false);
                        totalCount += size;
                        totalSize += 1;
                    }
                    // Set to the number of non-empty groups found at load time and updated after a
                    // clear; needsSafeVerification compares against it.
                    groupCount = checkedStates.size();
                    // Posting to the list view moves adapter creation and visibility changes back
                    // onto the UI thread.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (checkedStates.size() == 0) {
                                showEmptyState();
                            } else {
                                bottomContainer.setVisibility(View.VISIBLE);
                                adapter = new SpecialGroupAdapter(appContext, previewResult, checkedStates);
                                adapter.setCallback(CleanerGroupFragment.this);
                                listView.setAdapter(adapter);
                            }
                            refreshAll();
                        }
                    });
                }
                PhoneManagerLog.info(TAG,"initViews mTotalSize=" + totalCount + ", mTotalCount=" + totalSize);
            }
        });

        // These can run before the background load finishes; with previewResult still null,
        // updateSelection leaves every counter at zero, and the posted runnable refreshes again
        // once data is in.
        refreshAll();
        updateSelection();
    }

    /**
     * Shared by the load (no non-empty groups) and by ClearTask (every group cleared); the divider
     * is null-checked because the layout may not contain it.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        if (block_line != null) {
            block_line.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyStateView.playAnimation();
    }

    @Override
    public void n(COUICheckBox checkbox, int pos) {
    }

    @Override
    public void onStateRefresh() {
        // Refreshes only after the load has created an adapter, and not after onDestroyView has
        // cleared it.
        if (adapter != null) {
            refreshAll();
        }
    }

    @Override
    public void onSelectionChanged() {
        updateSelection();
    }

    /**
     * Counters are reset first so repeated calls don't accumulate; keyAt walks entries by
     * position. Example: checked keys 16 (size 500, 3 paths) and 2 (size 300, 1 path) give
     * selectedCount 800, selectedSize 2 and fileCount 4.
     */
    private void updateSelection() {
        long size = 0;
        selectedSize = 0;
        fileCount = 0;
        if (previewResult != null && previewResult.expireSizeMap != null
            && checkedStates != null && previewResult.expireTrashes != null) {
            for (int key = 0; key < checkedStates.size(); key++) {
                int index = checkedStates.keyAt(key);
                Boolean value = checkedStates.get(index);
                if (value != null && value) {
                    size += previewResult.expireSizeMap.get(index);
                    selectedSize += 1;
                    if (previewResult.expireTrashes.get(index) != null) {
                        fileCount += previewResult.expireTrashes.get(index).size();
                    }
                }
            }
        }
        selectedCount = size;
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes onStateRefresh and onPostExecute skip list updates once the
        // view is gone.
        adapter = null;
    }

    @SuppressLint("StaticFieldLeak")
    private class ClearTask extends AsyncTask<Void, Integer, Long> {
        /**
         * Keys are collected in the background and removed only in onPostExecute, so checkedStates
         * does not shrink during the loop that iterates it.
         */
        private ArrayList<Integer> clearedKeys = new ArrayList<>();
        /**
         * Stays true only if every group still in checkedStates was checked, which decides between
         * the empty state and the remaining list.
         */
        private boolean allCleared = true;

        @Override
        protected void onPreExecute() {
            // The dialog is sized by the number of selected groups; unusedSize grows by the
            // selected size before any file is deleted.
            clearHelper = new DeleteLoadingDialogBuilder(appContext)
                    .buildLoadingDialog((int) selectedSize, permissionLauncher)
                    .show();
            unusedSize += selectedCount;
            PhoneManagerLog.info(TAG,"onPreExecute mClearSize: " + unusedSize);
        }

        @Override
        protected Long doInBackground(Void... voids) {
            long clearSize = 0;
            List<String> filePaths = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            for (int key = 0; key < checkedStates.size(); key++) {
                int index = checkedStates.keyAt(key);
                if (checkedStates.get(index)) {
                    Set<String> set = previewResult.expireTrashes.get(index);
                    for (String path : set) {
                        if (!TextUtils.isEmpty(path)) {
                            FileDeleteUtils.deleteFolderOrFile(path, false);
                            filePaths.add(path);
                        }
                    }
                    // Emptying the path set and zeroing the size keep a cleared group from
                    // counting again in later selections, even if onPostExecute returns early.
                    set.clear();
                    long size = previewResult.expireSizeMap.get(index);
                    clearSize += size;
                    if (size > 0) {
                        // Only groups that actually had content are reported.
                        reportSelectEvent(detailInfo.mSpecialType, index, size);
                    }
                    previewResult.expireSizeMap.put(index, 0L);
                    clearedKeys.add(index);
                } else {
                    allCleared = false;
                }
            }
            if (previewResult != null) {
                // Recomputed after the per-group sizes above were zeroed.
                previewResult.updateTotalSize();
            }
            long costTime = System.currentTimeMillis() - startTime;
            ClearUtil.reportDeleteResults(appContext,5,filePaths,clearSize,costTime);
            PhoneManagerLog.info(TAG, "doInBackground clearSize: " + clearSize);
            return clearSize;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Long clearSize) {
            // When detached, the files are already deleted but checkedStates and the totals stay
            // unchanged.
            if (!isAdded()) {
                PhoneManagerLog.info(TAG,"onPostExecute not isAdded!");
                return;
            }

            if (clearHelper != null && clearHelper.isActive()) {
                clearHelper.dismiss();
            }
            for (int key : clearedKeys) {
                checkedStates.remove(key);
            }
            if (adapter !=null){
                adapter.setCheckedStates(checkedStates);
                adapter.notifyDataSetChanged();
            }
            // Example: with totals 800 and 2, clearing key 16 of size 500 leaves totalCount 300,
            // totalSize 1 and groupCount 1.
            totalCount -= clearSize;
            totalSize -= clearedKeys.size();
            groupCount = checkedStates.size();
            selectedSize = 0;
            selectedCount = 0;
            if (allCleared) {
                showEmptyState();
            } else {
                bottomContainer.setVisibility(View.VISIBLE);
                refreshAll();
            }
            PhoneManagerLog.info(TAG,"onPostExecute mTotalSize: " + totalCount + "\uff0c mTotalCount=" + totalSize);
            notifySpecialDataChange(detailInfo.mSpecialType);
        }

        @Override
        protected void onCancelled() {
            PhoneManagerLog.info(TAG, "onCancelled");
        }
    }

    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        // A local copy is taken so every branch below uses the same count.
        int fileCountValue = fileCount;
        ArrayList<String> strs = new ArrayList<>();
        String deleteTitle;
        String deleteMessage;
        String deleteBtnText;

        String realDeleteSize = SizeFormatter.formatSize(appContext, selectedCount);
        // A single file takes the singular text even if it is everything; otherwise a selection
        // equal to the total takes the delete-all wording, for example 800 of 800; any other case
        // uses plurals with the file count.
        if (fileCountValue == 1) {
            deleteTitle = getString(R.string.voice_delete_title_one);
            deleteMessage = String.format(getString(R.string.voice_delete_message_one),
                    realDeleteSize);
            deleteBtnText = getResources().getString(R.string.delete);
        } else if (selectedCount == totalCount) {
            deleteTitle = getString(R.string.voice_delete_title_all);
            deleteMessage = String.format(getString(R.string.voice_delete_message_all),
                    realDeleteSize);
            deleteBtnText = getResources().getString(R.string.button_delete_all);
        } else {
            deleteTitle = getResources().getQuantityString(R.plurals.voice_delete_title_few,
                    fileCountValue, fileCountValue);
            deleteMessage = getResources().getQuantityString(R.plurals.voice_delete_message_few,
                    fileCountValue, fileCountValue, realDeleteSize);
            deleteBtnText = getResources().getString(R.string.delete);
        }

        // Returned in the order title, message, button text.
        strs.add(deleteTitle);
        strs.add(deleteMessage);
        strs.add(deleteBtnText);
        return strs;
    }

    @Override
    protected void updateHeaderVisibility() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void updateClearDb() {
        // The superclass step and the start notice run before the task is started.
        super.updateClearDb();
        notifyCleanStart();
        ClearTask clearTask = new ClearTask();
        clearTask.execute();
    }

    public void loadArguments() {
        Bundle arguments = getArguments();
        // With no arguments, detailInfo keeps whatever value it already had.
        if (arguments != null) {
            detailInfo = arguments.getParcelable("detail_show_tag");
        }
    }

    @Override
    protected boolean needsSafeVerification() {
        // True only when every remaining group is selected and there are at least two; for
        // example, 3 of 3 gives true, while 1 of 1 or 2 of 3 gives false.
        return selectedSize == groupCount && selectedSize > 1;
    }
}
