/*
 * Lists the files of one special type, lets the user check them one by one, by sliding across rows
 * or through the select-all checkbox, and deletes the checked files in the background.
 * SpecialFileLoader calls back onFilesLoaded, which fills fileItems and creates or refreshes the
 * adapter. Row checks and select-all changes keep checkedItems and the inherited counters in step,
 * and refreshAll redraws after each change. Here selectedSize and totalSize hold item counts,
 * while selectedCount and totalCount hold byte totals. updateClearDb starts DeleteTask, which
 * deletes the files and adjusts the cached preview result off the main thread; onPostExecute then
 * trims the list and the counters.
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
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.DeleteLoadingDialogBuilder;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFilesListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileListAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemCheckListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileItem;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialFileLoader;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.list.COUIListView;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.widget.SlideSelectListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CleanerListFileFragment extends CleanerTabFragment implements SpecialFilesListener, ItemCheckListener,
        COUICheckBox.c, COUIListView.b {
    private static final String TAG = "CleanerListFileFragment";
    private RotatingLoadingDialog loadingHelper;
    /**
     * A copy-on-write set, because DeleteTask iterates it on a worker thread while the UI can
     * still change it. Membership follows SpecialFileItem equality.
     */
    private final Set<SpecialFileItem> checkedItems = new CopyOnWriteArraySet<>();
    /**
     * Stays null until the first non-empty load. loadFiles clears it in place rather than
     * replacing it.
     */
    private List<SpecialFileItem> fileItems;
    private SpecialFileListAdapter fileAdapter;
    private SlideSelectListView slideListView;

    public CleanerListFileFragment() {
    }

    /**
     * A non-static inner task: it reads and writes the fragment's fields from both the worker
     * thread and the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteTask extends AsyncTask<Void, Integer, Long> {

        /**
         * 删除文件
         */
        @Override
        protected Long doInBackground(Void... params) {
            // With nothing checked it returns 0 bytes and skips the cache update, the media scan
            // and the report.
            if (checkedItems.size() == 0) {
                return 0L;
            }
            // The cache may be null. In that case only the disk deletion and the reporting happen.
            SpecialPreviewResultWrapper cache = dataCenter.getPreviewResult(detailInfo.mSpecialType);
            long start = System.currentTimeMillis();
            long realCleanSize = 0;
            int progress = 0;
            ArrayList<String> deleteFiles = new ArrayList<>();
            for (SpecialFileItem file : checkedItems) {
                String path = file.path;

                if (cache != null) {
                    SparseArray<Set<String>> expireTrashes = cache.expireTrashes;
                    // One path can be listed under several type keys, and each matching set gets
                    // adjusted. Example: a type totalling 5000 bytes that holds a 1200-byte item
                    // drops to 3800. findItemSize reads fileItems from this worker thread.
                    for (int i = 0; i < expireTrashes.size(); i++) {
                        int type = expireTrashes.keyAt(i);
                        Set<String> paths = expireTrashes.get(type);
                        if (paths != null && paths.contains(path)) {
                            // remove paths
                            paths.remove(path);
                            // update size
                            long size = cache.expireSizeMap.get(type) - findItemSize(path);
                            cache.expireSizeMap.put(type, size);
                        }
                    }
                }

                // 实际清理值
                realCleanSize += FileDeleteUtils.deleteFolderOrFile(path, false);
                // The path is recorded whatever byte count the delete returned, so the scan and
                // the report cover every checked path.
                deleteFiles.add(path);
                publishProgress(++progress);
            }

            if (deleteFiles.size() > 0) {
                // All deleted paths go to the scanner in one call after the loop, not one call per
                // file.
                MediaScanUtils.scanFiles(appContext, deleteFiles, false);
            }

            // 更新缓存数据总值。
            if (cache != null) {
                cache.updateTotalSize();
            }

            long costTime = System.currentTimeMillis() - start;
            // The elapsed time covers both the deletions and the media scan.
            ClearUtil.reportDeleteResults(appContext, 5, deleteFiles, realCleanSize, costTime);

            PhoneManagerLog.debug(TAG, "doInBackground realCleanSize: " + realCleanSize);
            return realCleanSize;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // If the fragment is no longer attached, nothing is dismissed and no counter is
            // touched.
            if (!isAdded()) {
                PhoneManagerLog.debug(TAG, "onPostExecute not isAdded!");
                return;
            }
            if (loadingHelper != null && loadingHelper.isActive()) {
                loadingHelper.dismiss();
            }
            // This must run before checkedItems is cleared below, or the reported count would be
            // zero.
            reportClickEvent(detailInfo.mSpecialType, 27, checkedItems.size(), aLong);

            // The list is trimmed, and the selection cleared, only while an adapter exists.
            if (fileAdapter != null) {
                if (fileItems != null) {
                    fileItems.removeAll(checkedItems);
                    checkedItems.clear();
                }
                fileAdapter.notifyDataSetChanged();
            }
            // An empty list after deletion zeroes all four counters. Example: deleting 3 of 3
            // items hides the list and shows the empty view.
            if (fileItems == null || fileItems.isEmpty()) {
                slideListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyStateView.l();
                totalSize = 0;
                totalCount = 0;
                selectedSize = 0;
                selectedCount = 0;
            } else {
                if (detailCheckBox != null) {
                    detailCheckBox.setState(0);
                }
                // totalCount drops by the bytes doInBackground reports, not by selectedCount, and
                // is clamped at zero below.
                totalCount -= aLong;
                // selectedSize counts items (one per check), so it is what comes off totalSize,
                // e.g. 10 files with 3 deleted leaves 7.
                totalSize -= selectedSize;
                selectedSize = 0;
                selectedCount = 0;
                if (totalCount < 0) totalCount = 0;
            }
            PhoneManagerLog.debug(TAG, "onPostExecute mTotalSize: " + totalCount
                    + "， mTotalCount=" + totalSize);
            refreshAll();
            notifySpecialDataChange(detailInfo.mSpecialType);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built from selectedSize, which is the number of checked items, cast to
            // int.
            loadingHelper = new DeleteLoadingDialogBuilder(appContext)
                    .buildLoadingDialog((int) selectedSize, permissionLauncher).show();
            // Adds the selected byte total to unusedSize before the worker thread starts.
            unusedSize += selectedCount;
            PhoneManagerLog.debug(TAG, "onPreExecute mClearSize: " + unusedSize);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // do nothing.
        }

        @Override
        protected void onCancelled() {
            PhoneManagerLog.debug(TAG, "onCancelled");
        }
    }

    /**
     * Leaves detailInfo unchanged when there are no arguments. Later code dereferences
     * detailInfo.mSpecialType, so the bundle is expected to carry "detail_show_tag".
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            detailInfo = bundle.getParcelable("detail_show_tag");
        }
    }

    /**
     * Called for a row crossed during a slide selection. It sets that row's checkbox to the state
     * the slide began with, and only when the two differ, so rows already in that state are not
     * toggled.
     */
    @Override
    public void M(int position, View anchor) {
        if (anchor != null) {
            CheckBox checkBox = anchor.findViewById(R.id.cb_file_checked);
            if (checkBox != null && slideListView != null) {
                if (checkBox.isChecked() != slideListView.getSlideFirstState()) {
                    checkBox.setChecked(slideListView.getSlideFirstState());
                }
            }
        }
    }

    /**
     * The order matters: the superclass work runs first, then listeners are told the clean has
     * started, and only then does the deletion begin.
     */
    @Override
    protected void updateClearDb() {
        super.updateClearDb();
        notifyCleanStart();
        new DeleteTask().execute();
    }

    /**
     * Returns exactly three strings: title, message and confirm-button text. One checked item
     * picks the singular strings. Otherwise, if selected bytes equal total bytes, the "all"
     * strings are used; any other case uses plurals keyed by the item count, e.g. 4 files yields
     * the few-form with 4.
     */
    @Override
    protected ArrayList<String> getDeleteDialogTexts() {
        int fileNum = (int) selectedSize;
        String size = SizeFormatter.formatSize(appContext, selectedCount);
        String title;
        String message;
        String cancel;
        ArrayList<String> titles = new ArrayList<>();
        if (fileNum == 1) {
            title = getString(R.string.qq_file_delete_title_one);
            message = String.format(getString(R.string.qq_file_delete_message_one), size);
            cancel = getResources().getString(R.string.delete);
        } else if (selectedCount == totalCount) {
            title = getString(R.string.qq_file_delete_title_all);
            message = String.format(getString(R.string.qq_file_delete_message_all), size);
            cancel = getResources().getString(R.string.button_delete_all);
        } else {
            title = getResources().getQuantityString(R.plurals.qq_file_delete_title_few, fileNum, fileNum);
            message = getResources().getQuantityString(R.plurals.qq_file_delete_message_few, fileNum, fileNum, size);
            cancel = getResources().getString(R.string.delete);
        }
        titles.add(title);
        titles.add(message);
        titles.add(cancel);
        return titles;
    }

    @Override
    protected boolean needsSafeVerification() {
        // True only when select-all is in state 2 and more than one item is checked.
        // detailCheckBox must be non-null here.
        return detailCheckBox.getState() == 2 && checkedItems.size() > 1;
    }

    // 0: none checked, 1: partly checked, 2: all checked
    private int getCheckState() {
        // When fileItems is empty and nothing is checked, both sizes are 0, so this returns 2.
        if (fileItems == null) {
            return 0;
        } else {
            if (checkedItems.size() == fileItems.size()) {
                return 2;
            }
            if (checkedItems.size() == 0) {
                return 0;
            }
            return 1;
        }
    }

    @SuppressLint("InflateParams")
    private void initListView(View v) {
        slideListView = v.findViewById(R.id.special_document_list);
        slideListView.setCheckItemId(R.id.cb_file_checked);
        slideListView.setScrollMultiChoiceListener(this);
        slideListView.setOnScrollListener(scrollListener);
        initViews(v, slideListView);
        // The bottom bar stays invisible until onFilesLoaded shows it for a non-empty result.
        bottomContainer.setVisibility(View.INVISIBLE);
        if (detailCheckBox != null) {
            detailCheckBox.setClickable(true);
            detailCheckBox.setOnStateChangeListener(this);
        }
        ViewCompat.setNestedScrollingEnabled(slideListView, true);
        if (getActivity() != null) {
            summaryText = getActivity().findViewById(com.oplus.phonemanager.common.R.id.detail_summary);
            detailCheckBox = getActivity().findViewById(R.id.detail_box);
        }
        refreshAll();
    }

    /**
     * A linear scan that returns the size of the first item whose path matches. It returns 0 for
     * an empty path, for a missing or empty list, or when nothing matches.
     */
    private long findItemSize(String file) {
        if (TextUtils.isEmpty(file) || this.fileItems == null) {
            return 0;
        }
        if (this.fileItems.size() == 0) {
            return 0;
        }
        long size = 0;
        for (SpecialFileItem item : this.fileItems) {
            if (TextUtils.equals(item.path, file)) {
                size = item.size;
                break;
            }
        }
        return size;
    }

    /**
     * Items already in the target state are skipped, so the counters are not double counted.
     * Example: four 100-byte items with one checked; checking all adds 3 to selectedSize and 300
     * to selectedCount.
     */
    private void setAllChecked(boolean check) {
        if (fileItems == null || fileItems.size() <= 0) {
            return;
        }
        for (SpecialFileItem item : fileItems) {
            if (item.checked == check) {
                continue;
            }
            item.checked = check;
            if (check) {
                checkedItems.add(item);
                selectedSize += 1;
                selectedCount += item.size;
            } else {
                checkedItems.remove(item);
                selectedSize -= 1;
                selectedCount -= item.size;
            }
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
        refreshAll();
    }

    /**
     * Results arrive asynchronously through onFilesLoaded. Any loading dialog still showing is
     * dismissed right after the loader starts.
     */
    private void loadFiles() {
        if (fileItems != null) {
            fileItems.clear();
        }
        SpecialFileLoader builder = new SpecialFileLoader(appContext, detailInfo.mSpecialType);
        builder.setListener(this);
        builder.start();
        if (loadingHelper != null && loadingHelper.isActive()) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onFilesLoaded(List<SpecialFileItem> data, long totalBytes, long fileCount) {
        if (!isAdded()) {
            PhoneManagerLog.debug(TAG, "onComplete not isAdded!");
            return;
        }
        totalCount = totalBytes;
        totalSize = fileCount;

        if (data == null || data.size() == 0) {
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
            totalCount = 0;
            totalSize = 0;
            slideListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            checkedItems.clear();
            selectedSize = 0;
            selectedCount = 0;
            deleteButton.setEnabled(false);
            emptyView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            slideListView.setVisibility(View.VISIBLE);
            this.fileItems = data;
            totalSize = fileItems.size();

            if (fileAdapter == null) {
                fileAdapter = new SpecialFileListAdapter(appContext, fileItems);
                fileAdapter.setListener(this);
                slideListView.setAdapter(fileAdapter);
            } else {
                fileAdapter.notifyDataSetChanged();
            }
        }
        PhoneManagerLog.debug(TAG, "onComplete mTotalSize=" + totalCount
                + ", mTotalCount=" + totalSize);
        refreshAll();
    }

    @Override
    public void onItemChecked(SpecialFileItem item, long size) {
        if (checkedItems.contains(item)) {
            checkedItems.remove(item);
            selectedSize -= 1;
            selectedCount -= size;
        } else {
            checkedItems.add(item);
            selectedSize += 1;
            selectedCount += size;
        }
        detailCheckBox.setOnStateChangeListener(null);
        detailCheckBox.setState(getCheckState());
        detailCheckBox.setOnStateChangeListener(this);
        refreshAll();
    }

    @Override
    protected void updateSelectAllState() {
        detailCheckBox.setOnStateChangeListener(null);
        super.updateSelectAllState();
        detailCheckBox.setOnStateChangeListener(this);
    }

    @Override
    public void n(COUICheckBox coupCheckBox, int i) {
        setAllChecked(i == 2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, after onCreateView has set up the list
        // view that onFilesLoaded uses.
        loadFiles();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        isDeleting = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.clear_special_list_fragment, container, false);
        initListView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next non-empty onFilesLoaded build a new one and attach
        // it to the new list view.
        fileAdapter = null;
    }
}
