/*
 * Hosts the video cleaning screen. Once the statement view is created it either shows the video
 * fragment at once, when the shared VideoScanManager reports a finished scan, or shows a loading
 * view, registers a listener and starts a scan on a background executor. The listener hops to the
 * main thread, unregisters itself, destroys the scan session keyed by this activity's identity
 * hash, swaps the fragment in and refreshes. refreshUI picks the empty view or the content by the
 * manager's total size and skips while a scan runs.
 */
package com.oplus.phonemanager.clear.videoclear;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.common.abtest.AbTestUtil;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.redpoint.RedPointManager;
import com.oplus.phonemanager.common.utils.DataInjectorUtils;
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel;
import com.oplus.phonemanager.common.widget.BaseUserStatementActivity;

import java.util.List;

public class VideoClearActivity extends BaseUserStatementActivity {
    /**
     * Main-looper handler so the scan callback can touch views and fragments whatever thread it
     * arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "VideoClearActivity";

    private VideoClearFragment videoFragment;
    private LoadingHelper loadingHelper;

    private View loadingView;
    private View emptyView;
    private COUIEmptyStateView emptyStateView;
    private COUIPercentWidthFrameLayout contentContainer;

    /**
     * True from scan start until the finish callback; refreshUI returns early meanwhile, so a
     * resume during scanning cannot show the empty view.
     */
    private boolean isVideoScanning = false;
    private VideoScanManager.VideoScanListener scanListener = new VideoScanManager.VideoScanListener() {
        @Override
        public void onScanFinished() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before refreshUI below, otherwise that call would return early.
                    isVideoScanning = false;
                    PhoneManagerLog.debug(TAG, "onVideoScanFinish");
                    VideoScanManager.getInstance(VideoClearActivity.this).removeVideoScanListener(scanListener);
                    // The identity hash matches the scan id passed to VideoScanRunnable, so this
                    // ends exactly that session.
                    VideoScanManager.getInstance(VideoClearActivity.this).destroy(System.identityHashCode(VideoClearActivity.this), false);
                    showLoadingView(false);
                    // commitAllowingStateLoss because the callback may run after state has been
                    // saved, where a plain commit throws IllegalStateException.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.video_clear_container, videoFragment)
                            .commitAllowingStateLoss();
                    refreshUI();
                }
            });
        }
    };

    /**
     * Static, so the queued task holds no implicit reference to the activity; it uses the app
     * context instead.
     */
    private static class VideoScanRunnable implements Runnable {
        private final int scanId;

        public VideoScanRunnable(int scanId) {
            this.scanId = scanId;
        }

        @Override
        public void run() {
            VideoScanManager.getInstance(FeatureOption.getAppContextValue()).startScan(scanId, ClearEngineFactory.create(FeatureOption.getAppContextValue()), true);
        }
    }

    /**
     * Replaces all padding: left, right and bottom become 0 and top takes the value from
     * AppBarUtil.
     */
    private static void setContentTopPadding(View view, int topDp) {
        view.setPadding(0, topDp, 0, 0);
    }

    /**
     * Loading and content are always opposite; the empty view is hidden in both cases and left for
     * refreshUI to decide.
     */
    private void showLoadingView(boolean isShow) {
        PhoneManagerLog.debug(TAG, "showLoadingView isShow = " + isShow);
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (isShow) {
            loadingHelper.show();
        } else {
            loadingHelper.hide();
        }
    }

    /**
     * getPageId and getPageName both serialize this same single-key immutable list.
     */
    private List<String> abTestKeys = List.of(AdSlotIds.getDecimalAdId());

    @Override
    public String getPageId() {
        return AbTestUtil.getAdPayloadJson(abTestKeys);
    }

    @Override
    public String getPageName() {
        return AbTestUtil.getAdExtraJson(abTestKeys);
    }

    /**
     * Example: with a total size of 0 the empty view shows and the container hides; any positive
     * size does the reverse.
     */
    public void refreshUI() {
        PhoneManagerLog.debug(TAG, "refreshUI isVideoScan:" + isVideoScanning);
        if (isVideoScanning) {
            return;
        }
        // Views are null until onCreateStatementView has run, so nothing changes before then.
        if (emptyView != null && contentContainer != null) {
            if (VideoScanManager.getInstance(this).getTotalSize() > 0) {
                emptyView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PhoneManagerLog.debug(TAG, "onDestroy");

        VideoScanManager.getInstance(this).removeVideoScanListener(scanListener);
        VideoScanManager.getInstance(this).destroy(System.identityHashCode(this), false);
        // When entered from the market package, clearing the finished flag makes the next creation
        // take the scanning branch.
        if (!TextUtils.isEmpty(getEnterFrom())) {
            if (getEnterFrom().equals("com.heytap.market")) {
                PhoneManagerLog.debug(TAG, "onDestroy setScanVideoIsFinished false");
                VideoScanManager.getInstance(this).setScanFinished(false);
            }
        }
        // Drops a still-pending finish runnable so it cannot run against the destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PhoneManagerLog.debug(TAG, "onResume");

        refreshUI();
        // Marks entry id 2 as selected and, if the paused id is 2, resets it to 0; postValue
        // applies both asynchronously.
        ViewModel entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary");
        if (entryInfoViewModel != null && entryInfoViewModel instanceof EntryInfoViewModel) {
            MutableLiveData<Integer> selectEntryId = ((EntryInfoViewModel) entryInfoViewModel).getSelectEntryUniqueId();
            if (selectEntryId != null) {
                selectEntryId.postValue(2);
            }
            MutableLiveData<Integer> selectEntryId1 = ((EntryInfoViewModel) entryInfoViewModel).getPausedEntryUniqueId();
            if (selectEntryId1 != null) {
                final Integer value = selectEntryId1.getValue();
                if (value != null && value == 2) {
                    selectEntryId1.postValue(0);
                }
            }
        }
    }

    @Override
    protected void onCreateStatementView() {
        PhoneManagerLog.debug(TAG, "onCreate");

        ClearEventStatistics.VideoStatistics.enterVideo(this);
        setContentView(R.layout.video_main_layout);
        loadingHelper = new LoadingHelper();
        loadingView = findViewById(com.oplus.phonemanager.common.R.id.loading_layout);
        loadingHelper.attachView(loadingView);
        emptyView = findViewById(R.id.empty_view);
        emptyStateView = findViewById(com.oplus.phonemanager.common.R.id.common_empty_state_view);
        emptyStateView.setAnimRes(com.oplus.phonemanager.common.R.raw.common_empty_no_video);
        contentContainer = findViewById(R.id.video_clear_container);
        View contentView = findViewById(R.id.video_content_container);
        AppBarUtil.setupOnUiThread(this, topDp -> setContentTopPadding(contentView, topDp));
        // Reuses an existing fragment instance if one is already set.
        if (videoFragment == null) {
            videoFragment = new VideoClearFragment();
        }

        PhoneManagerLog.debug(TAG, "isScanVideoFinished:" + VideoScanManager.getInstance(this).isScanFinished());
        if (VideoScanManager.getInstance(this).isScanFinished()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_clear_container, videoFragment)
                    .commit();
            refreshUI();
        } else {
            // Set before the listener is registered so refreshUI stays a no-op until the callback
            // clears it.
            isVideoScanning = true;
            showLoadingView(true);

            // Registered before the task starts so a fast finish is not missed.
            VideoScanManager.getInstance(this).addVideoScanListener(scanListener);
            // This identity hash is the key later passed to destroy in both the callback and
            // onDestroy.
            int hashCode = System.identityHashCode(this);
            TaskExecutor.execute(new VideoScanRunnable(hashCode));
        }
        RedPointManager.INSTANCE.checkAndRemoveClearRedPoint("trash_video");
    }

}
