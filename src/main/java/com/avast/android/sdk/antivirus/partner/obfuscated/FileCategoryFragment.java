/*
 * Shows one file category (audio, documents or large files, chosen by the CATEGORY_TYPE argument)
 * as a list that can be sorted and selected, and deletes the chosen files. The list and its total
 * size come from a shared view model singleton. Sorting runs off the main thread through RxJava,
 * and refreshFileList then builds the adapter or shows the empty state. Checkbox changes are
 * queued to a HandlerThread, which updates selectedFiles and selectedSize before the main thread
 * resyncs the select-all box and the bottom button. A delete passes through a confirmation dialog,
 * plus a device-credential check when a multi-file selection covers the whole list, and then
 * DeleteFilesTask, which deletes the files, prunes the cache table and posts the smaller list back
 * to the view model.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.category.data.AudioViewModel;
import com.oplus.phonemanager.clear.category.data.BaseFileClearViewModel;
import com.oplus.phonemanager.clear.category.data.DocFileViewModel;
import com.oplus.phonemanager.clear.category.data.FileWrapper;
import com.oplus.phonemanager.clear.category.data.LargeFileViewModel;
import com.oplus.phonemanager.clear.category.data.SortHelper;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.utils.AutoClearUtils;
import com.oplus.phonemanager.common.DialogCrossActivity;
import com.oplus.phonemanager.clear.ad.AdEmptyView;
import com.oplus.phonemanager.common.ad.AdHelper;
import com.oplus.phonemanager.common.ad.BaseAppDistActivity;
import com.oplus.phonemanager.common.ad.entity.AdvertPlatform;
import com.oplus.phonemanager.common.entity.DialogCrossData;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.utils.AnimUtils;
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo;
import com.oplus.phonemanager.common.utils.DialogClearFileViewAttachInfo;
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo;
import com.oplus.phonemanager.common.utils.ShowBottomDividerUtilsKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listens to the select-all checkbox through n and to per-item check and click events from
 * FileCategoryAdapter.
 */
public class FileCategoryFragment extends Fragment
            implements COUICheckBox.c, FileCategoryAdapter.FileEventListener {
    private static final String TAG = "CategoryFragment";
    /**
     * MSG_START carries a bulk selection change for a list snapshot, and MSG_ITEM_CHANGED carries
     * one item; both are handled by workerHandler.
     */
    private static final int MSG_START = 1;
    private static final int MSG_ITEM_CHANGED = MSG_START + 1;
    /**
     * Minimum gap in milliseconds between two throttled refreshFileList(true) calls.
     */
    private static final int REFRESH_DELAY_TIME = 1000;
    /**
     * Written on the worker thread and read on the main thread and in DeleteFilesTask's background
     * step; a copy-on-write set lets each reader iterate a stable snapshot while another thread
     * adds or removes. Being a set, it holds each file at most once.
     */
    private Set<FileWrapper> selectedFiles = new CopyOnWriteArraySet<FileWrapper>();
    private ButtonWrap mButtonStyleHelper;
    private BaseFileClearViewModel viewModel;
    private FileCategoryAdapter adapter;
    private COUIRecyclerView recyclerView;
    private ViewGroup bottomLayout;
    private COUICheckBox allSelectCheckBox;
    private LoadingHelper loadingView;
    private COUIButton bottomMenuButton;
    /**
     * Stays -1 until onCreate reads CATEGORY_TYPE; 2, 3 and 5 select distinct view models, and
     * other values fall back to the document one.
     */
    private int categoryType = -1;
    private List<FileWrapper> fileList;
    /**
     * Sum of getSize() over fileList; getAllSelectState and confirmDelete compare it against
     * selectedSize.
     */
    private long totalSize = 0;
    /**
     * Sum of getSize() over selectedFiles, kept in step by updateSelection, deselectFile and
     * DeleteFilesTask.
     */
    private long selectedSize = 0;
    private ClearEventStatistics.CategoryStatistics fileRecordStats =
            new ClearEventStatistics.CategoryStatistics();
    private com.garberex.appcompat.poplist.b sortPopList;
    private LinearLayout sortPopupLayout;
    private TextView sortTitleText;
    private ImageView sortIndicator;
    /**
     * Starts at the first full-order sort key; onCreate and loadFilesData overwrite it with the
     * view model's stored sort type.
     */
    private int sortType = SortHelper.SORT_ORDER_FULL[0];
    private int sortIndex = 0;
    private List<com.garberex.appcompat.poplist.PopupItem> sortItems = new ArrayList<>();
    /**
     * Created in the constructor but only started in onCreate, where workerHandler is bound to its
     * looper.
     */
    private HandlerThread workerThread;
    private Handler mainHandler;
    private Handler workerHandler;
    private Context appContext;
    /**
     * True while the worker is applying a selection change; item clicks and the bottom button are
     * ignored until finishSelectionUpdate clears it on the main thread.
     */
    private boolean working = false;
    private androidx.activity.result.ActivityResultLauncher<DialogLaunchData> dialogHost;
    private SharedViewModel sharedViewModel;
    private boolean firstResume = true;//用于判断是否第一次返回界面中
    /**
     * Raised in DeleteFilesTask.onPreExecute and cleared in onPostExecute, so onResume does not
     * reload the list while files are being removed.
     */
    private boolean deleting = false;
    private RotatingLoadingDialog loadingDialog;
    private COUIEmptyStateView emptyStateView;
    private View clearTitleView;
    private View bottomDivider;
    private AdEmptyView adEmptyView;
    private AdLoader adLoader = null;
    private StatusBarScrollController lifecycleHelper;
    private Disposable subscription;
    private boolean scanFinished = false;
    private String enterFrom = "";//用于判断进入的位置
    /**
     * Time of the last refreshFileList pass that got past the throttle, in milliseconds since the
     * epoch.
     */
    private long lastRefreshTime = 0;
    /**
     * workerHandler stays null until onCreate starts the thread, so no selection message can be
     * sent before then; mainHandler posts to the UI thread from the start.
     */
    public FileCategoryFragment() {
        workerThread = new HandlerThread(TAG);
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = null;
        dialogHost = DialogLauncherFactory.create(this);
    }

    /**
     * Holds only a weak reference, so a queued fetch does not keep a destroyed fragment reachable;
     * it does nothing if the fragment or its ad loader is already gone.
     */
    private static class AdLoadRunnable implements Runnable {
        private final WeakReference<FileCategoryFragment> fragmentRef;

        public AdLoadRunnable(FileCategoryFragment fragment) {
            this.fragmentRef = new WeakReference<FileCategoryFragment>(fragment);
        }

        @Override
        public void run() {
            FileCategoryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.adLoader != null) {
                fragment.adLoader.fetch();
            }
        }
    }

    /**
     * Reverses showLoadingState, making the list, button, title and divider visible again, then
     * relabels the bottom button for the current selection.
     */
    private void endLoading() {
        PhoneManagerLog.debug(TAG, "endLoading");
        if (loadingView != null) loadingView.hide();
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        if (bottomMenuButton != null) bottomMenuButton.setVisibility(View.VISIBLE);
        if (clearTitleView != null) clearTitleView.setVisibility(View.VISIBLE);
        if (bottomDivider != null) bottomDivider.setVisibility(View.VISIBLE);
        updateBottomMenu();
    }

    /**
     * With both ad flags on and the MAX platform active, a fixed unit id is returned whatever the
     * category. Otherwise category 2 and 3 each get their own slot id, and every other category,
     * such as 5, gets an empty string, which initView reads as no ads.
     */
    private String getAdPlacementId() {
        String result = "";
        if (FeatureOption.isAdFeatureEnabled() && FeatureOption.isMaxAdEnabled()){
            AdPlatformHelper mPlatformHelper = AdPlatformHelper.INSTANCE;
            if(mPlatformHelper.getPlatform() == AdvertPlatform.MAX){
                return "YOUR_MAX_AD_UNIT_ID";
            }
        }
        if (this.categoryType == 2) {
            result = AdSlotIds.getQuaternaryAdId();
        } else if (this.categoryType == 3) {
            result = AdSlotIds.getQuinaryAdId();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        categoryType = arguments.getInt("CATEGORY_TYPE");
        enterFrom = arguments.getString("enter_from");
        PhoneManagerLog.debug(TAG, "onCreate mCategoryType:" + categoryType);
        selectViewModel(categoryType);
        // After recreation, the selection that onSaveInstanceState stored in the view model is
        // marked again and summed; for example two stored files of sizes 3 and 5 give selectedSize
        // 8.
        if (savedInstanceState != null) {
            for (FileWrapper file : viewModel.getSelectedFiles()) {
                file.setIsSelected(true);
                selectedSize += file.getSize();
            }
            selectedFiles.addAll(viewModel.getSelectedFiles());
        }
        totalSize = viewModel.getTotalSize();
        fileList = viewModel.getFiles();
        // The thread has to be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        workerThread.start();
        // Runs on workerThread, so selection bookkeeping stays off the UI thread; every message,
        // including unknown ones, ends with a post back to the main thread.
        workerHandler = new Handler(workerThread.getLooper()) {

            // Runs on the main thread through mainHandler, so the checkbox and button are touched
            // only there and working is cleared after the counts are final.
            void finishSelectionUpdate() {
                syncAllSelectCheckBox();
                updateBottomMenu();
                working = false;
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean selected = false;
                switch (msg.what) {
                    // arg1 of 1 means select; obj is the snapshot built by setAllSelected. An
                    // empty or null snapshot leaves working as it was.
                    case MSG_START: {
                        selected = (msg.arg1 == 1);
                        PhoneManagerLog.warn(TAG, "onCreate() origin select size: " + selectedSize);
                        @SuppressWarnings("unchecked")
                        ArrayList<FileWrapper> list = (ArrayList<FileWrapper>) msg.obj;
                        if (list != null && list.size() > 0) {
                            working = true;
                            for (FileWrapper file : list) {
                                updateSelection(file, selected);
                            }
                        }
                    }
                    break;
                    // One item toggled through onItemChecked; arg1 of 1 adds it to the selection
                    // and 0 removes it.
                    case MSG_ITEM_CHANGED:
                        working = true;
                        selected = msg.arg1 == 1;
                        FileWrapper file = (FileWrapper) msg.obj;
                        updateSelection(file, selected);
                        break;
                    default:
                        break;
                }
                mainHandler.post(() -> finishSelectionUpdate());
            }
        };
        categoryType = arguments.getInt("CATEGORY_TYPE");
        // The sort type kept in the view model wins over the field's default, and sortIndex
        // follows it for highlighting.
        sortType = viewModel.getSortType();
        sortIndex = SortHelper.indexInFullOrder(sortType);
        observeFileDeletion();
    }

    private void observeFileDeletion() {
        PhoneManagerLog.debug(TAG,"initFileDeletedObserver");
        // The fragment is the lifecycle owner, so updates stop when it is destroyed; the list is
        // the set of files the view model reports missing after checkFileDeleted.
        this.viewModel.getMissingFilesData().observe(this, list -> onFilesDeleted(list));
    }

    /**
     * Builds one popup entry per string in the sort array, in array order, so a popup position
     * lines up with the same index in SortHelper.SORT_ORDER_BASIC; the current sortIndex is
     * checked at the end.
     */
    private void initSortPopList() {
        String[] sortTextItems = getResources().getStringArray(R.array.category_sort_type_array_v3);
        for (String sortTextItem : sortTextItems) {
            sortItems.add(new com.garberex.appcompat.poplist.PopupItem(null, sortTextItem, true, true));
        }
        sortPopList = new com.garberex.appcompat.poplist.b(appContext);
        sortPopList.h(true);
        sortPopList.Z(sortItems);
        sortPopList.d0((parent, view, position, id) ->
            onSortItemSelected(parent, view, position, id));
        sortPopList.setOnDismissListener(()-> onSortPopDismissed());
        highlightSortItem(sortIndex);
    }

    /**
     * The view models are singletons, so their lists, selection and sort type outlive this
     * fragment; that is why onDestroy resets some of their state.
     */
    private void selectViewModel(int type) {
        switch (type) {
            case 2:
                viewModel = AudioViewModel.INSTANCE;
                break;
            case 5:
                viewModel = LargeFileViewModel.INSTANCE;
                break;
            case 3:
            default:
                viewModel = DocFileViewModel.INSTANCE;
                break;
        }
    }

    /**
     * Each missing file is dropped from fileList and from the selection with its size subtracted,
     * the smaller list and total are posted to the view model, the list is redrawn without
     * throttling, and follow-up checks are scheduled for the removed files.
     */
    private void onFilesDeleted(ArrayList<FileWrapper> deletedList) {
        if (deletedList == null || deletedList.isEmpty() || fileList == null) {
            return;
        }
        PhoneManagerLog.debug(TAG,"initFileDeletedObserver observeSelectedChanged() " + deletedList.size());
        deletedList.forEach(item -> deselectFile(item));
        viewModel.getFileListData().postValue(this.fileList);
        viewModel.getTotalSizeData().postValue(totalSize);
        int removedCount = deletedList.size();
        if (removedCount > 0 && adapter != null) {
            refreshFileList(false);
        }
        PhoneManagerLog.debug(TAG,"observeSelectedChanged() " + fileList.size() + ",mTotalSize=" + totalSize);
        notifySelectionChanged(deletedList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment_layout, container,false);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.stop();
        ClearUtil.triggerMediaScan(appContext);
    }

    /**
     * While a delete runs, nothing is reloaded. The first resume after a finished scan sorts the
     * cached list. Later resumes refresh, throttled to one per REFRESH_DELAY_TIME ms, and have the
     * view model check fileList for files removed elsewhere. An unfinished scan starts a load,
     * which sorts when it ends.
     */
    @Override
    public void onResume() {
        // The ordering rules are in the Javadoc above; scanFinished is re-read from the view model
        // on every resume so a scan that ended in the background is picked up.
        super.onResume();
        lifecycleHelper.resume();
        if(viewModel != null){
            scanFinished = viewModel.isLoaded();
        }
        PhoneManagerLog.debug(TAG, "onResume mIsFirstResume:" + firstResume + " isScanFinish:" + scanFinished
                + " mIsDeleting:" + deleting);
        if(!deleting){
            if (scanFinished) {
                if (firstResume) {
                    firstResume = false;
                    startSortThread(sortType);
                } else {
                    refreshFileList(true);
                    if (viewModel != null) {
                        viewModel.checkFileDeleted(this.fileList);
                    }
                }
            } else {
                loadFilesData();
            }
        }
    }

    @Override
    public void onItemChecked(FileWrapper file, boolean selected) {
        // Only queues the change; the worker updates the sums and then the main thread refreshes
        // the checkbox and button.
        Message msg = Message.obtain();
        msg.what = MSG_ITEM_CHANGED;
        msg.arg1 = 0;
        if (selected) {
            msg.arg1 = 1;
        }
        msg.obj = file;
        workerHandler.sendMessage(msg);
    }

    @Override
    public void onItemClicked(FileWrapper file) {
        // While a selection update is in flight, clicks are dropped rather than queued.
        if (working) {
            PhoneManagerLog.warn(TAG, "onItemClicked() mWorking is true");
            return;
        }
        if (file != null && file.exists()) {
            if (!file.isFile()) {
                PhoneManagerLog.warn(TAG, "onItemClicked() file is not a file");
                return;
            }
            // Returns early whenever ClearUtil.isCalledRecently reports true, so rapid repeated
            // taps open the file at most once.
            if (ClearUtil.isCalledRecently()) {
                return;
            }

            if (file.isFile()) {
                // When the file cannot be opened, a detail dialog is shown instead, and its action
                // can start a single-file delete.
                boolean opened = DuplicateFileFinder.openFile(appContext, file.getPath(), 1, false, true);
                if (!opened) {
                    showFileDetailDialog(appContext, file);
                }
            }
        } else {
            PhoneManagerLog.warn(TAG, "onItemClicked() file is null or file not exists");
        }
    }

    /**
     * Flags are flipped on the main thread right away so the adapter can redraw at once, while the
     * size sums are computed on the worker from a copy of fileList; the copy keeps that iteration
     * stable even if fileList is replaced meanwhile. For example, selecting all of three files
     * sized 1, 2 and 3 leads the worker to add each one, giving selectedSize 6, which equals
     * totalSize, so the box shows state 2.
     */
    private void setAllSelected(boolean selected) {
        if (fileList == null) {
            PhoneManagerLog.debug(TAG, "setAllSelectChanged return because list is null!");
            return;
        }
        if (fileList.size() > 0) {
            working = true;
            for (FileWrapper item : fileList) {
                if (item.getIsSelected() != selected) {
                    item.setIsSelected(selected);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Message msg = Message.obtain();
        msg.what = MSG_START;
        msg.arg1 = selected ? 1 : 0;
        msg.obj = new ArrayList<FileWrapper>(fileList);
        workerHandler.sendMessage(msg);
    }

    /**
     * With singleFile null the task deletes every path in selectedFiles; with it set, only that
     * one file, whether or not it is selected. A weak reference lets the fragment be collected
     * while the task runs.
     */
    private static class DeleteFilesTask extends AsyncTask<Void, Integer, Long> {
        private WeakReference<FileCategoryFragment> fragmentRef;
        private List<String> selectedPaths = new ArrayList<String>();
        private FileWrapper singleFile = null;

        public DeleteFilesTask(FileCategoryFragment fragment) {
            this.fragmentRef = new WeakReference<FileCategoryFragment>(fragment);
        }

        public DeleteFilesTask(FileCategoryFragment fragment, FileWrapper fileWrapper) {
            this.fragmentRef = new WeakReference<FileCategoryFragment>(fragment);
            this.singleFile = fileWrapper;
        }

        @Override
        protected void onPreExecute() {
            FileCategoryFragment target = fragmentRef.get();
            if (target == null || target.getContext() == null) {
                return;
            }
            target.deleting = true;
            PhoneManagerLog.debug(TAG, "DeleteAsyncTask start.");
            int count = target.selectedFiles.size();
            if (singleFile != null) {
                count = 1;
            }
            target.loadingDialog = new DeleteLoadingDialogBuilder(target.appContext)
                    .buildLoadingDialog(count, target.dialogHost).show();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            FileCategoryFragment target = fragmentRef.get();
            if (target == null) {
                PhoneManagerLog.debug(TAG, "WeakReference null");
                return 0L;
            }
            if (target.selectedFiles.size() == 0 && singleFile == null) {
                PhoneManagerLog.debug(TAG, "doInBackground size = 0");
                return 0L;
            }
            long discardSize = 0;
            long startTime = System.currentTimeMillis();
            if (singleFile != null) {
                selectedPaths.add(singleFile.getPath());
                // discardSize sums what deleteFile returns. It is used only for the report and
                // the log; onPostExecute does not read the task result.
                discardSize = FileDeleteUtils.deleteFile(singleFile.getPath());
                publishProgress(1);
            } else {
                // The counter climbs by one per file and is published each time; onProgressUpdate
                // ignores it.
                int publishProgress = 0;
                for (FileWrapper file : target.selectedFiles) {
                    String filename = file.getPath();
                    selectedPaths.add(filename);
                    discardSize += FileDeleteUtils.deleteFile(filename);
                    publishProgress++;
                    publishProgress(publishProgress);
                }
            }

            // A null DAO skips cache removal. For example, 1,200 deleted paths reach deleteByPaths
            // as three calls of 500, 500 and 200.
            CacheStore cacheStore = ClearDatabaseAccessor.getDatabase(FeatureOption.getAppContext()).getDocumentCacheInfoDao();
            if (cacheStore != null) {
                // remove cached entries in batches of 500 paths
                kotlin.collections.CollectionsKt.chunked(selectedPaths, 500).forEach(batch -> cacheStore.deleteByPaths(batch));

            }
            // The remover runs only while the fragment is still reachable, and the report also
            // needs an attached activity.
            if (fragmentRef.get() != null) {
                SdCardFileRemover.removeFiles(fragmentRef.get().getContext(), selectedPaths, true);
                if (fragmentRef.get().getActivity() != null) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    ClearUtil.reportDeleteResults(fragmentRef.get().getContext(), mapFileTypeCode(target.categoryType), selectedPaths, discardSize, elapsed);
                }
            } else {
                PhoneManagerLog.debug(TAG, "WeakReference null");
            }
            PhoneManagerLog.debug(TAG, "doInBackground target.mSelectedSize=" + target.selectedSize + ",totalSize=" + discardSize);
            return target.selectedSize;
        }

        /**
         * Maps the category to the numeric file type passed to reportDeleteResults; any category
         * not listed maps to -1.
         */
        private int mapFileTypeCode(int categoryType) {
            switch (categoryType) {
                case 2:
                    return 9;
                case 3:
                    return 10;
                case 4:
                    return 7;
                case 5:
                    return 16;
                default:
                    return -1;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Long deletedSize) {
            FileCategoryFragment target = fragmentRef.get();
            if (target == null) {
                return;
            }
            long finalSelectSize = 0;
            ArrayList<FileWrapper> deletedList = new ArrayList<FileWrapper>();
            if (singleFile != null) {
                if (target.fileList != null) {
                    target.fileList.remove(singleFile);
                }
                deletedList.add(singleFile);
                AutoClearUtils.updateClearDB(singleFile.getSize(), fragmentRef.get().getContext());
                finalSelectSize = singleFile.getSize();
                target.totalSize -= singleFile.getSize();
                if (target.selectedFiles.contains(singleFile)) {
                    target.selectedFiles.remove(singleFile);
                    target.selectedSize -= singleFile.getSize();
                }
                target.fileRecordStats.categoryType = singleFile.getType();
                target.fileRecordStats.categorySize = singleFile.getSize();
                target.fileRecordStats.categoryNum = 1;
                target.fileRecordStats.sortType = target.sortType;
                target.fileRecordStats.report(target.appContext);
            } else {
                if (target.fileList != null) {
                    long start = System.currentTimeMillis();
                    target.fileList = StorageAndTimeUtils.subtractList(target.fileList, target.selectedFiles);
                    PhoneManagerLog.debug(TAG, "[onPostExecute] removeAll total time: " + (System.currentTimeMillis() - start));
                }

                // deletedList and the stats are filled before selectedFiles.clear() and before
                // selectedSize is zeroed; in the other order they would report nothing.
                deletedList.addAll(target.selectedFiles);
                AutoClearUtils.updateClearDB(target.selectedSize, fragmentRef.get().getContext());
                finalSelectSize = target.selectedSize;
                target.fileRecordStats.categoryType = target.categoryType;
                target.fileRecordStats.categorySize = target.selectedSize;
                target.fileRecordStats.categoryNum = target.selectedFiles.size();
                target.fileRecordStats.sortType = target.sortType;
                target.fileRecordStats.report(target.appContext);
                target.selectedFiles.clear();
                target.totalSize -= target.selectedSize;
                target.selectedSize = 0;
            }
            // Posting the smaller list and total lets other observers of the shared view model see
            // the deletion.
            target.viewModel.getFileListData().postValue(target.fileList);
            target.viewModel.getTotalSizeData().postValue(target.totalSize);
            target.notifySelectionChanged(deletedList);
            boolean isEmpty = target.fileList == null || target.fileList.size() == 0;
            // deleting is cleared before the activity callback, so a resume after this point
            // reloads normally.
            target.deleting = false;
            if (target.sharedViewModel != null && target.getActivity() != null && target.getActivity() instanceof BaseAppDistActivity) {
                ((BaseAppDistActivity) target.getActivity()).onFilesDeleted(isEmpty, target.adEmptyView, finalSelectSize, deletedList.size(), new FileDeletedCallback() {
                    @Override
                    public void onResult(boolean adClick) {
                        target.refreshFileList(false);
                        if (target.loadingDialog != null && target.loadingDialog.isActive()) {
                            // After an ad click the dismiss listener is detached first, so
                            // dismissing the dialog does not run it.
                            if (adClick) {
                                target.loadingDialog.setOnDismissListener(null);
                            }
                            target.loadingDialog.dismiss();
                        }
                    }
                });
            }
            PhoneManagerLog.debug(TAG, "DeleteAsyncTask end. totalSize=" + target.totalSize + ", " + (target.fileList == null ? "null" : target.fileList.size()));
        }
    }

    /**
     * The argument is the list of files just removed; a copy goes to the view model. Categories 2
     * to 4 schedule the large and duplicate check, 5 schedules the all-categories check, and other
     * categories schedule nothing.
     */
    void notifySelectionChanged(ArrayList<FileWrapper> selectedFiles) {
        if (AppSettings.isStatementAccepted(appContext)) {
            SceneInfoKt.logInfoName("media_audio", 26);
            SceneInfoKt.logInfoName("media_document", 25);
        }
        switch (categoryType) {
            case 2:
            case 3:
            case 4:
                viewModel.scheduleLargeAndDuplicateCheck(new ArrayList(selectedFiles));
                break;
            case 5:
                viewModel.scheduleAllCategoriesCheck(new ArrayList(selectedFiles));
                break;
        }
    }

    /**
     * needRefresh true applies the throttle: with the last refresh at 10,000 ms, a call at 10,600
     * returns, since 600 < 1000, while one at 11,000 proceeds. Unthrottled calls still move
     * lastRefreshTime, so they also push back the next throttled one.
     */
    public void refreshFileList(boolean needRefresh){
        if(!isAdded()){
            return;
        }
        if(needRefresh && System.currentTimeMillis() - lastRefreshTime < REFRESH_DELAY_TIME){
            PhoneManagerLog.debug(TAG, "onRefresh too frequent return!");
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        PhoneManagerLog.debug(TAG, "onRefresh() mFileWrapperList = " + (fileList != null ? String.valueOf(fileList.size())
                : "null,mCategoryType=" + categoryType));
        // An empty or null list hides the recycler and title and shows the ad empty view with an
        // animation chosen by category; the adapter, if one exists, is still given the list so it
        // drops old rows.
        if (fileList == null || fileList.size() == 0) {
            if (adapter != null) adapter.updateFiles(fileList);
            recyclerView.setVisibility(View.GONE);
            adEmptyView.show();
            if (clearTitleView != null) {
                clearTitleView.setVisibility(View.GONE);
            }
            if (emptyStateView != null) {
                switch (this.categoryType) {
                    case 1:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_image);
                        break;
                    case 2:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_audio);
                        break;
                    case 4:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_video);
                        break;
                    case 3:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_document);
                        break;
                    case 5:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_file);
                        break;
                    default:
                        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_content);
                        break;
                }
                emptyStateView.l();
            }
        } else {
            if (clearTitleView != null) setClearTitleVisible(true);
                bottomLayout.setVisibility(View.VISIBLE);
                // The button is disabled here and updateBottomMenu at the end of this method
                // enables it again only when something is selected.
                bottomMenuButton.setEnabled(false);

            recyclerView.setVisibility(View.VISIBLE);
            adEmptyView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty refresh from a copy of the list, and
            // the ad loader is asked to load once more; later refreshes only pass the new list.
            if (adapter == null) {
                List<FileWrapper> items = new ArrayList<FileWrapper>(fileList);
                adapter = new FileCategoryAdapter(appContext, items, sortType, this, recyclerView);
                adapter.setSortType(sortType);
                recyclerView.setAdapter(adapter);
                if(adLoader != null){
                    adLoader.load();
                    adapter.setFooterCallback(null);
                }
            } else {
                adapter.updateFiles(fileList);
            }
        }
        // Runs for both branches; the title shows only when the category still has a non-zero
        // total.
        if (clearTitleView != null) clearTitleView.setVisibility(totalSize > 0 ? View.VISIBLE : View.GONE);
        syncAllSelectCheckBox();
        updateBottomMenu();
    }

    /**
     * Sizes are subtracted only when the file was actually in the list or selection, so a file
     * reported missing twice is counted off once. The selection part is synchronized on this, like
     * updateSelection on the worker.
     */
    private void deselectFile(FileWrapper file) {
        file.setIsSelected(false);
        if (fileList.contains(file)) {
            totalSize -= file.getSize();
            fileList.remove(file);
        }
        synchronized (this) {
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
                selectedSize -= file.getSize();
            }
        }
    }

    private static void setLayoutPadding(RelativeLayout container, int topPadding) {
        container.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Wires every view and listener, builds the sort popup, and creates the ad loader when a
     * placement id and the ad switches allow it.
     */
    @SuppressLint("InflateParams")
    private void initView(View view) {
        PhoneManagerLog.debug(TAG,"initView");
        RelativeLayout categoryContainer = view.findViewById(R.id.category_container);
        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);

        AppBarUtil.setupWithFragment(this, view,
                topPaddingPx -> {
                    setLayoutPadding(categoryContainer, topPaddingPx);
                });
        setHasOptionsMenu(true);
        // On each layout pass the container is padded by the measured app bar height so the list
        // starts below the bar.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int appBarLayoutHeight = appBarLayout.getMeasuredHeight();
                categoryContainer.setPadding(0, appBarLayoutHeight, 0, 0);
            }
        });
        bottomMenuButton = view.findViewById(R.id.bottom_menu_button);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        bottomMenuButton.setOnClickListener(clearBtn -> onBottomButtonClick(clearBtn));

        mButtonStyleHelper = new ButtonWrap(bottomMenuButton, 0);
        loadingView = new LoadingHelper();
        loadingView.attachView(view.findViewById(R.id.loading_layout));

        recyclerView = view.findViewById(R.id.category_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        DarkModeUtils.setForceDark(recyclerView, false);
        if (getActivity() != null) {
            recyclerView.addItemDecoration(new COUIRecyclerView.b(getActivity()));
        }

        bottomDivider = view.findViewById(R.id.divider_line_bottom_btn);
        ShowBottomDividerUtilsKt.showBottomDividerOnScroll(recyclerView, bottomDivider);

        allSelectCheckBox = view.findViewById(R.id.detail_box);
        sortTitleText = view.findViewById(R.id.tv_sort_title);
        sortIndicator = view.findViewById(R.id.iv_sort_indicator);
        clearTitleView = view.findViewById(R.id.clear_title_view);
        allSelectCheckBox.setClickable(true);
        sortPopupLayout = view.findViewById(R.id.ll_sort_popupwindow);
        sortPopupLayout.setOnClickListener(v -> showSortPopList(v));
        adEmptyView = view.findViewById(R.id.empty_view);
        if(getActivity() != null && getActivity() instanceof BaseAppDistActivity){
            ((BaseAppDistActivity)getActivity()).initEmptyView(adEmptyView);
        }
        emptyStateView = view.findViewById(com.oplus.phonemanager.common.R.id.common_empty_state_view);
        emptyStateView.setTitleText(com.oplus.phonemanager.common.R.string.common_empty_content);
        // The fragment becomes the checkbox listener; syncAllSelectCheckBox detaches and
        // reattaches it around programmatic state changes.
        allSelectCheckBox.setOnStateChangeListener(this);
        lifecycleHelper = new StatusBarScrollController(getActivity(), recyclerView);
        initSortPopList();
        String placementId = getAdPlacementId();
        // An empty placement id means no ad loader. On the MAX platform the loader also needs
        // AdHelper.isAdEnabled; on other platforms the legacy check alone is enough.
        if(!TextUtils.isEmpty(placementId) && AdUtils.isAdEnabledLegacy(appContext.getApplicationContext())){
            if(FeatureOption.isAdFeatureEnabled() && AdPlatformHelper.INSTANCE.getPlatform() == AdvertPlatform.MAX){
                if(AdHelper.isAdEnabled(appContext.getApplicationContext())){
                    adLoader = new AdLoader(appContext.getApplicationContext(), placementId,
                            "special_clean_placement");
                }
            }else{
                adLoader = new AdLoader(appContext.getApplicationContext(), placementId,
                        "special_clean_placement");
            }
            if(adLoader != null){
                adLoader.attach(this);
                adLoader.load();
                // After the immediate load, AdLoadRunnable is handed to TaskExecutor and calls
                // fetch if the loader still exists when it runs.
                TaskExecutor.executeDeprecated(new AdLoadRunnable(this));
            }
        }
    }

    /**
     * getDeleteTexts returns null for categories other than 2, 3 and 5, and the title, message and
     * button text are then left unset. The neutral action leads to confirmDeleteAll.
     */
    protected void showBottomDeleteDialog() {
        DialogBuilder builder = new DialogBuilder(appContext);
        ArrayList<String> deleteTexts = getDeleteTexts();
        if (deleteTexts != null) {
            builder.setTitle(deleteTexts.get(0));
            builder.setMessage(deleteTexts.get(1));
            builder.setPositiveText(deleteTexts.get(2));
        }
        builder.setNeutralListener(() -> confirmDeleteAll());
        builder.setNegativeListener(null);
        builder.show(dialogHost);
    }

    /**
     * Returns title, message and confirm text, in that order, as read by showBottomDeleteDialog.
     * One selected file uses the single-file strings, a multi-file selection covering the whole
     * total uses the delete-all strings, and anything else uses plurals; for example 3 of 5 files
     * picks the plural with count 3.
     */
    private ArrayList<String> getBigFileDeleteTexts() {
        int picCount = selectedFiles.size();
        String formatSelectedSize = SizeFormatter.formatSize(appContext, selectedSize);
        String battleTitle = null;
        String battleMsg = null;
        String confirmText = null;
        ArrayList<String> texts = new ArrayList<String>();
        if (picCount == 1) {
            confirmText = getResources().getString(R.string.delete);
            battleTitle = getString(R.string.big_file_delete_title_one);
            battleMsg = String.format(getString(R.string.big_file_delete_message_one), formatSelectedSize);
        } else {
            if (selectedSize == totalSize) {
                battleTitle = getString(R.string.big_file_delete_title_all);
                battleMsg = String.format(getString(R.string.big_file_delete_message_all), formatSelectedSize);
                confirmText = getResources().getString(R.string.button_delete_all);
            } else {
                battleTitle = getResources().getQuantityString(R.plurals.big_file_delete_title_few, picCount, picCount);
                battleMsg = getResources().getQuantityString(R.plurals.big_file_delete_message_few, picCount, picCount, formatSelectedSize);
                confirmText = getResources().getString(R.string.delete);
            }
        }
        texts.add(battleTitle);
        texts.add(battleMsg);
        texts.add(confirmText);
        return texts;
    }

    /**
     * Same three-way choice and order as getBigFileDeleteTexts, using the audio strings.
     */
    private ArrayList<String> getAudioDeleteTexts() {
        int picCount = selectedFiles.size();
        String formatSelectedSize = SizeFormatter.formatSize(appContext, selectedSize);
        String battleTitle = null;
        String battleMsg = null;
        String confirmText = null;
        ArrayList<String> texts = new ArrayList<String>();
        if (picCount == 1) {
            confirmText = getResources().getString(R.string.delete);
            battleTitle = getString(R.string.audio_delete_title_one);
            battleMsg = String.format(getString(R.string.audio_delete_message_one), formatSelectedSize);
        } else {
            if (selectedSize == totalSize) {
                battleTitle = getString(R.string.audio_delete_title_all);
                battleMsg = String.format(getString(R.string.audio_delete_message_all), formatSelectedSize);
                confirmText = getResources().getString(R.string.button_delete_all);
            } else {
                battleTitle = getResources().getQuantityString(R.plurals.audio_delete_title_few, picCount, picCount);
                battleMsg = getResources().getQuantityString(R.plurals.audio_delete_message_few, picCount, picCount, formatSelectedSize);
                confirmText = getResources().getString(R.string.delete);
            }
        }
        texts.add(battleTitle);
        texts.add(battleMsg);
        texts.add(confirmText);
        return texts;
    }

    /**
     * Same three-way choice and order as getBigFileDeleteTexts, using the document strings.
     */
    private ArrayList<String> getDocDeleteTexts() {
        int picCount = selectedFiles.size();
        String formatSelectedSize = SizeFormatter.formatSize(appContext, selectedSize);
        String battleTitle = null;
        String battleMsg = null;
        String confirmText = null;
        ArrayList<String> texts = new ArrayList<String>();
        if (picCount == 1) {
            confirmText = getResources().getString(R.string.delete);
            battleTitle = getString(R.string.doc_delete_title_one);
            battleMsg = String.format(getString(R.string.doc_delete_message_one), formatSelectedSize);
        } else {
            if (selectedSize == totalSize) {
                battleTitle = getString(R.string.doc_delete_title_all);
                battleMsg = String.format(getString(R.string.doc_delete_message_all), formatSelectedSize);
                confirmText = getResources().getString(R.string.button_delete_all);
            } else {
                battleTitle = getResources().getQuantityString(R.plurals.doc_delete_title_few, picCount, picCount);
                battleMsg = getResources().getQuantityString(R.plurals.doc_delete_message_few, picCount, picCount, formatSelectedSize);
                confirmText = getResources().getString(R.string.delete);
            }
        }
        texts.add(battleTitle);
        texts.add(battleMsg);
        texts.add(confirmText);
        return texts;
    }

    private ArrayList<String> getDeleteTexts() {
        ArrayList<String> texts = null;
        switch (categoryType) {
            case 2:
                texts = getAudioDeleteTexts();
                break;
            case 3:
                texts = getDocDeleteTexts();
                break;
            case 5:
                texts = getBigFileDeleteTexts();
                break;
            default:
                break;
        }
        return texts;
    }

    private void setClearTitleVisible(boolean show) {
        if(show){
            clearTitleView.setVisibility(View.VISIBLE);
        }else{
            clearTitleView.setVisibility(View.GONE);
        }
    }

    private void onBottomButtonClick(View view) {
        // Waiting until the worker finishes keeps the dialog's count and size from being read
        // halfway through a selection update.
        if (working) {
            PhoneManagerLog.error(TAG, "mBottomButton [onClick] intercepted");
            return;
        }
        if (view.getId() == R.id.bottom_menu_button) {
            showBottomDeleteDialog();
        }
    }

    /**
     * Reached from the detail dialog's action; it opens a second confirmation rather than deleting
     * straight away.
     */
    private void deleteSingleFile(FileWrapper file) {
        showDeleteConfirmDialog(file);
    }

    /**
     * Shows the loading state, re-reads the list and total from the view model, and sorts a copy
     * on RxJava's single scheduler so the view model's list is untouched until the sorted one is
     * posted. Results arrive on the main thread: onNext replaces fileList and ends loading, and
     * onComplete redraws without throttling. The disposable is kept so onDestroy can cancel a sort
     * that is still running.
     */
    private void startSortThread(int sortType) {
        PhoneManagerLog.debug(TAG, "startSortThread sort:" + sortType);
        showLoadingState();
        if(viewModel != null){
            totalSize = viewModel.getTotalSize();
            fileList = viewModel.getFiles();
        }
        List<FileWrapper> copy = fileList != null ? new ArrayList<FileWrapper>(fileList) : new ArrayList<FileWrapper>();
        Observable.<List<FileWrapper>>create((e) -> {
            PhoneManagerLog.debug(TAG, "startSortThread() sort start");
            SortHelper.sortCategoryFiles(copy, sortType, categoryType);
            PhoneManagerLog.debug(TAG, "startSortThread() sort end");
            e.onNext(copy);
            e.onComplete();
        }).subscribeOn(Schedulers.single())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<FileWrapper>>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(List<FileWrapper> fileWrappers) {
                fileList = fileWrappers;
                viewModel.getFileListData().postValue(fileList);
                endLoading();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                PhoneManagerLog.debug(TAG, "startSortThread onComplete");
                refreshFileList(false);
            }
        });
    }

    /**
     * Lists name, size, path and date; the NEUTRAL result maps to deleteSingleFile. Nothing is
     * shown when dialogHost is null.
     */
    private void showFileDetailDialog(Context context, FileWrapper wrapper) {
        ClickAction onPositive = () -> deleteSingleFile(wrapper);
        String title = context.getString(com.oplus.phonemanager.common.R.string.clear_file_dialog_title_detail);
        String negativeText = context.getString(com.oplus.phonemanager.common.R.string.common_card_cancel);
        String positiveText =  context.getString(R.string.clear_apk_delete);
        HashMap<DialogCrossActivity.ResultType, ClickAction> eventMap = new HashMap<>();
        eventMap.put(DialogCrossActivity.ResultType.NEUTRAL, onPositive);
        if (dialogHost != null) {
            DialogCrossData data = new DialogCrossData(
                    DialogCrossActivity.StartType.FILE_DETAIL,
                    title,
                    /*message*/ null,
                    null,
                    positiveText,
                    negativeText,
                    null,
                    new ClearAdviceAlertInfo(null,
                            getString(com.oplus.phonemanager.common.R.string.clear_apk_item_detail_name, wrapper.getName()),
                            getString(com.oplus.phonemanager.common.R.string.clear_apk_item_detail_size, new UnitConverter(context).getUnitValue(wrapper.getSize())),
                            null,
                            getString(com.oplus.phonemanager.common.R.string.clear_apk_item_detail_path, wrapper.getPath()),
                            getString(com.oplus.phonemanager.common.R.string.clear_apk_item_detail_create_time, wrapper.getDate())
                    ),
                    null,
                    new DialogViewAttachInfo(
                            Integer.valueOf(com.oplus.phonemanager.common.R.layout.layout_apk_file_detail),
                            null,
                            new DialogClearFileViewAttachInfo(
                                    Integer.valueOf(R.id.apk_name),
                                    Integer.valueOf(R.id.apk_size),
                                    Integer.valueOf(com.oplus.phonemanager.common.R.id.apk_create_time),
                                    Integer.valueOf(com.oplus.phonemanager.common.R.id.apk_path)
                            ), null
                    ));
            DialogCrossActivity.Launcher.launchWithResult(context, data, dialogHost, eventMap, 0, TAG);
        }
    }

    /**
     * A fresh task is built per delete because an AsyncTask instance can be executed only once.
     */
    private void runDeleteAllTask() {
        DeleteFilesTask task = new DeleteFilesTask(this);
        task.execute();
    }

    private void runDeleteSingleTask(FileWrapper fileWrapper) {
        DeleteFilesTask task = new DeleteFilesTask(this, fileWrapper);
        task.execute();
    }

    /**
     * The category label is used only in the credential prompt text; categories other than 2, 3
     * and 5 get an empty label.
     */
    private void confirmDeleteFile(FileWrapper wrapper) {
        String type = "";
        if (categoryType == 2) {
            type = getString(R.string.clear_all_type_audio);
        } else if (categoryType == 3) {
            type = getString(R.string.clear_all_type_file);
        } else if (categoryType == 5) {
            type = getString(R.string.clear_large_files);
        }
        confirmDelete(type, true, wrapper);
    }

    private void confirmDeleteAll() {
        String type = "";
        if (categoryType == 2) {
            type = getString(R.string.clear_all_type_audio);
        } else if (categoryType == 3) {
            type = getString(R.string.clear_all_type_file);
        } else if (categoryType == 5) {
            type = getString(R.string.clear_large_files);
        }
        confirmDelete(type, false, null);
    }

    /**
     * A credential check is needed only for a multi-file delete that covers the whole total, which
     * means not single, selectedSize equal to totalSize and more than one file selected. For
     * example, 4 of 4 files on a secured device open the credential screen, and onActivityResult
     * deletes them on success. A device without a secure lock deletes straight away, and if the
     * screen cannot be started the error is logged and nothing is deleted.
     */
    private void confirmDelete(String type, boolean single, FileWrapper wrapper) {
        if (single || selectedSize != totalSize || selectedFiles.size() <= 1) {
            if (single) {
                runDeleteSingleTask(wrapper);
            } else {
                runDeleteAllTask();
            }
        } else {
            Context ctx = getContext();
            if (ctx == null) {
                return;
            }
            KeyguardManager keyguardManager = (KeyguardManager) ctx.
                    getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.isDeviceSecure()) {
                try {
                    Intent intent;
                    // The action string comes from the wrapper API when FeatureOption reports it
                    // is supported, otherwise from KeyguardCompat; the extras carry header text
                    // for pattern and for password entry.
                    if (FeatureOption.isWrapperApiSupported()) {
                        intent = new Intent(com.oplus.wrapper.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL);
                    } else {
                        intent = new Intent(KeyguardCompat.ACTION_CONFIRM_DEVICE_CREDENTIAL);
                    }
                    intent.putExtra("start_type", "customize_head");
                    intent.putExtra("customize_head_str_pattern", getString(R.string.clear_all_verify_tip_head, type)
                            + "\n" + getString(R.string.clear_all_verify_tip_pattern));
                    intent.putExtra("customize_head_str_password", getString(R.string.clear_all_verify_tip_head, type)
                            + "\n" + getString(R.string.clear_all_verify_tip_password));
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "startSafeVerification exception : " + e);
                }
            } else {
                runDeleteAllTask();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            runDeleteAllTask();
        }
    }

    /**
     * The listener is detached while the state is set, because otherwise n would fire and select
     * or clear every item in response to this programmatic change.
     */
    private void syncAllSelectCheckBox() {
        if (allSelectCheckBox != null) {
            allSelectCheckBox.setOnStateChangeListener(null);
            allSelectCheckBox.setState(getAllSelectState());
            allSelectCheckBox.setOnStateChangeListener(this);
        }
    }

    @Override
    public void n(COUICheckBox checkBox, int state) {
        // 2 means all items checked
        setAllSelected(state == 2);
    }

    // 0: none selected, 1: partly selected, 2: all selected
    private int getAllSelectState() {
        // The zero-total check comes first so an empty list, where 0 equals 0, never reads as all
        // selected. For example, a total of 10 gives 2 with 10 selected, 1 with 4 selected and 0
        // with none.
        if (totalSize == 0) {
            PhoneManagerLog.warn(TAG, "getAllSelectState() totalSize none");
            return 0;
        }
        if (selectedSize == totalSize) {
            return 2;
        } else if (selectedSize != 0) {
            return 1;
        } else {
            PhoneManagerLog.warn(TAG, "getAllSelectState() selectSize none");
            return 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is copied into the view model singleton, and onCreate restores from it
        // when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        if (this.viewModel != null) {
            this.viewModel.getSelectedFiles().clear();
            this.viewModel.getSelectedFiles().addAll(this.selectedFiles);
        }
    }

    private void updateBottomMenu() {
        if (!isAdded()) {
            return;
        }
        // A category with nothing left hides the whole bottom bar; otherwise the label shows the
        // selected count and the formatted selected size.
        if (totalSize == 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            Context ctx = getContext();
            if (ctx == null) {
                PhoneManagerLog.warn(TAG, "updateBottomMenu context is null");
                return;
            }
            if (bottomMenuButton != null) {
                long select = selectedSize;
                bottomMenuButton.setText(ctx.getResources().
                        getQuantityString(R.plurals.clear_video_delete_tip,
                                selectedFiles.size(), selectedFiles.size(),
                        TrashClearUtils.formatFileSize(getContext(), select)));
                int number = 0;
                number = selectedFiles.size();
                bottomMenuButton.setEnabled(number > 0);
            }
        }
    }

    private void updateSelection(FileWrapper file, boolean selected){
        // The contains checks make repeated calls idempotent: selecting a file of size 5 twice
        // adds 5 once. The lock matches deselectFile on the main thread.
        synchronized (this) {
            if (selected && !selectedFiles.contains(file)) {
                selectedFiles.add(file);
                selectedSize += file.getSize();
            } else if (!selected && selectedFiles.contains(file)){
                selectedFiles.remove(file);
                selectedSize -= file.getSize();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mButtonStyleHelper != null) {
            mButtonStyleHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mButtonStyleHelper != null) {
            mButtonStyleHelper.release();
        }

    }

    /**
     * Drops queued selection messages and pending main-thread posts before the worker quits, then
     * clears the isSelected flags on the shared FileWrapper objects, since the singleton view
     * model keeps them for the next screen. The missing-file list and sort type are reset, a
     * running sort is disposed, and stored scan data is cleared when enterFrom matches one
     * specific caller package.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PhoneManagerLog.debug(TAG, "onDestroy");
        lifecycleHelper.detach();
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
        }

        if (fileList != null && fileList.size() > 0) {
            for (FileWrapper fw : fileList) {
                if (fw.getIsSelected()) {
                    fw.setIsSelected(false);
                }
            }
        }
        if (adapter != null) {
            adapter.release();
        }
        if(viewModel != null) viewModel.clearMissingFiles();

        if(viewModel != null) viewModel.resetSortType();
        if (subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
        if (!TextUtils.isEmpty(enterFrom)  && enterFrom.equals("com.heytap.market") && viewModel != null){
            PhoneManagerLog.debug(TAG, "onDestroy clear scanFile Data");
            viewModel.clearFilePreferenceData();
        }
    }

    private void showSortPopList(View view) {
        // The arrow animates open at once, but the popup is shown only while the activity is
        // neither finishing nor destroyed; onSortPopDismissed turns the arrow back.
        AnimUtils.animateArrow(sortIndicator, true);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            sortPopList.i0(view);
        }
    }

    private void onSortItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return;
        }
        // Positions outside SORT_ORDER_BASIC are ignored and the popup stays open. Picking the
        // current sort only closes the popup; a new one is stored in the view model and the
        // adapter and triggers a full re-sort.
        if (position >= 0 && position < SortHelper.SORT_ORDER_BASIC.length) {
            sortIndex = position;
            int targetSort = SortHelper.SORT_ORDER_BASIC[position];

            if (targetSort != sortType) {
                sortType = targetSort;
                if(viewModel != null) viewModel.setSortType(targetSort);
                if (adapter != null) adapter.setSortType(sortType);
                startSortThread(sortType);
                highlightSortItem(position);
            }

            if (sortPopList.isShowing()) {
                sortPopList.dismiss();
            }

        }
    }

    private void onSortPopDismissed() {
        AnimUtils.animateArrow(sortIndicator, false);
    }

    //选中的sort item 高亮显示
    private void highlightSortItem(int defaultSelectPos) {
        // Clears every check, then checks one entry and copies its title into the header; a
        // position out of range leaves every entry unchecked and the header text unchanged.
        for (com.garberex.appcompat.poplist.PopupItem item: sortItems) {
            item.setChecked(false);
        }
        //图标高亮更新
        if (defaultSelectPos >= 0 && defaultSelectPos < sortItems.size()) {
            sortItems.get(defaultSelectPos).setChecked(true);
            sortTitleText.setText(sortItems.get(defaultSelectPos).getTitle());
        }
    }

    /**
     * Builds a one-item confirmation showing the file's size; its NEUTRAL action goes to
     * confirmDeleteFile, which runs the single-file task directly, without a credential check.
     */
    private void showDeleteConfirmDialog(FileWrapper wrapper) {
        if (!isAdded()) {
            return;
        }
        HashMap<DialogCrossActivity.ResultType, ClickAction> eventMap = new HashMap();
        eventMap.put(DialogCrossActivity.ResultType.NEUTRAL, (ClickAction)() -> {
            confirmDeleteFile(wrapper);
        });
        DialogCrossData deleteConfirmData = new DialogCrossData(
                DialogCrossActivity.StartType.ALERT_DEFAULT,
                null,
                appContext.getResources().getQuantityString(
                        com.oplus.phonemanager.common.R.plurals.common_confirm_tip_project, 1, String.format(Locale.getDefault(), "%d", 1),
                        SizeFormatter.formatSize(appContext, wrapper.getSize())),
                null,
                appContext.getString(com.oplus.phonemanager.common.R.string.common_psw_delete),
                appContext.getString(com.oplus.phonemanager.common.R.string.common_card_cancel), null, null, null, null
        );
        DialogCrossActivity.Launcher.launchWithResult(appContext, deleteConfirmData, dialogHost, eventMap, 0, TAG);
    }

    /**
     * 显示数据加载的进度条
     */
    private void showLoadingState() {
        PhoneManagerLog.debug(TAG, "startLoading");
        // INVISIBLE keeps the views' layout space, so endLoading can restore them without the
        // screen jumping.
        if (recyclerView != null) recyclerView.setVisibility(View.INVISIBLE);
        if (loadingView != null) loadingView.show();
        if (bottomMenuButton != null) bottomMenuButton.setVisibility(View.INVISIBLE);
        if (clearTitleView != null) clearTitleView.setVisibility(View.INVISIBLE);
        if (bottomDivider != null) bottomDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * Registers a one-time size listener and starts a reload. When the view model reports back,
     * the main thread ends loading, pulls the list, total and sort type, highlights the sort entry
     * and starts a sort, which redraws the list when it completes.
     */
    public void loadFilesData() {
        if (viewModel == null) {
            PhoneManagerLog.debug(TAG, "loadFilesData mViewModel is null");
            return;
        }
        PhoneManagerLog.debug(TAG, "loadFilesData");
        viewModel.setListener(new FileSizeListener() {
            @Override
            public void onSizeCalculated(final int fileType, long totalSize1, int count) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is removed first so a later size callback cannot start
                        // another sort through this one-time hook.
                        viewModel.setListener(null);
                        PhoneManagerLog.debug(TAG, "onScanFileFinish fileType:" + fileType);
                        endLoading();
                        totalSize = viewModel.getTotalSize();
                        fileList = viewModel.getFiles();
                        sortType =viewModel.getSortType();
                        sortIndex = SortHelper.indexInFullOrder(sortType);
                        highlightSortItem(sortIndex);
                        startSortThread(sortType);
                    }
                });
            }
        });
        showLoadingState();
        viewModel.reloadFiles();
    }
}
