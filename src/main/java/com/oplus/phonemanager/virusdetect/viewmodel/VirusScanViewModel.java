package com.oplus.phonemanager.virusdetect.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLoadListener;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.adapter.VirusItemAdapter;
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.presenter.ScanListenerImpl;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The virus scan page's state: the scan that runs from it (through the scan listener, whose view
 * this is), the infected apps and risks that the last scans found, the scan records, the bottom
 * button and the engine's virus data update.
 *
 * Scan states: 0 idle, 2 scanning, 3 all finished, 4 cancelled, 6 recommending, 7 waiting for the
 * finish animation, 8 finished. Bottom button tags: 0 and 3 scan again, 1 scanning, 6 scan
 * complete, 4 closes the page. Engine (update) states: 0 none, 2 ask to update, 3 updating,
 * 4 updated, 5 failed, 6 timed out, 7 cancelled.
 */
public class VirusScanViewModel extends ViewModel implements ScanPageListener {
    private static final String TAG = "VirusScanViewModel";

    /** Scene of a scan the user starts on the page: it goes before queued background scans. */
    private static final int TRIGGER_SCENE_USER = 100;

    private final MutableLiveData<Integer> scanState = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> dataUpdatedLive = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> progressLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> bottomTagLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> bottomTextLive = new MutableLiveData<>(R.string.vd_main_btn_scan_again);
    private final MutableLiveData<Integer> infectedAppCountLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> riskCountLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> recordCountLive = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> colorRedLive = ColorRedLiveDataProvider.INSTANCE.invoke();
    private final MutableLiveData<Integer> engineStateLive = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> scanReadyLive = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>(true);
    private final MutableLiveData<Integer> scannedCountLive = ScannedCountProvider.INSTANCE.invoke();
    private final MutableLiveData<String> summaryText = new MutableLiveData<>("");
    private final MutableLiveData<String> scanningItem = new MutableLiveData<>(null);

    private final Map<InfectedApp, Boolean> infectedApps = InfectedAppsMapProvider.INSTANCE.invoke();
    /** The result list's rows (the infected apps and files), which its adapter shows and ticks. */
    private final List<VirusItemAdapter.ResultItem> virusItems = VirusItemsListProvider.INSTANCE.invoke();
    /** Flips whenever a row is ticked or unticked. */
    private final MutableLiveData<Boolean> virusItemsChange = VirusItemsChangeProvider.INSTANCE.invoke();
    private final MutableLiveData<Boolean> removingItem = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> appbarChanged = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> needRefresh = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> finishAnimEnd = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> scanResult = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> adLoaded = new MutableLiveData<>(false);
    /** The app control card's counts: apps under sensitive-permission control, and blocked risky behaviour. */
    private final MutableLiveData<Integer> grayListCountLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> riskDialogLive = new MutableLiveData<>(0);
    private final boolean appControlV2Support = AppControlV2SupportProvider.INSTANCE.invoke();
    private final CopyOnWriteArrayList<UsageRecord> scanRecords = ScanRecordsListProvider.INSTANCE.invoke();

    private volatile VirusEngine scanEngine;
    private ScanListenerImpl scanListener;
    private UpdateListener updateListener;

    private volatile boolean scanning;
    private boolean deleting;
    private int preState;
    private int scanType = -1;
    private int virusCount;
    private int riskCount;
    private int lastVirusCount;
    private int pageStatus;
    private boolean scanPending;
    private boolean scanFlagsChanged;
    private boolean riskFlagsChanged;
    private boolean needRecommend;
    private boolean recommendPending;
    private boolean autoScanEnabled;
    private boolean directAutoScan;
    private boolean adShowAllowed;
    private boolean adWasShown;
    private boolean waitingForAd;
    private boolean scanResultEvent;
    private boolean bottomButtonCanPerformClick = true;
    private boolean viewDestroyed;
    private ScanAd afterAd;
    private boolean scanFinished;
    private boolean listChanged;
    private boolean removeAnimRunning;
    private boolean adShowRequested;
    /** 2 once the user cleared infected items from the list (0 before). */
    private int cleanState;
    /** The header's state: 0 the finished result (shield), 1 scanning (score ring). */
    private int progressCount;
    /** Set while the header's finish animation runs: its state is left alone meanwhile. */
    private boolean scanCancelled;
    private int appbarHeight;

    public static String stateToString(int state) {
        switch (state) {
            case 0: return "IDLE";
            case 2: return "SCANNING";
            case 3: return "ALL_FINISHED";
            case 4: return "CANCELED";
            case 6: return "RECOMMEND";
            case 7: return "WAIT_ANIM";
            case 8: return "FINISHED";
            default: return String.valueOf(state);
        }
    }

    private static <T> void set(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    private static Context appContext() {
        return BaseApplication.Companion.getAppContext();
    }

    // The page's data: ready once the engine and the stored results are loaded.

    public void onCreateData(Context context) {
        new OnCreateWeakReferenceHandler(context).invoke(new WeakReference<>(this));
    }

    /** Takes the engine and loads what the earlier scans stored; called off the main thread. */
    public void initData(Context context) {
        scanEngine = VirusEngine.getInstance(context.getApplicationContext());
        fetchRecords(false);
        loadScanRecords(false);
        scanReadyLive.postValue(true);
        fetchData("initData", false);
    }

    /** Reads the stored results again and announces them through dataUpdatedLive. */
    public void fetchData(String tag, boolean needWait) {
        WeakReference<VirusScanViewModel> ref = new WeakReference<>(this);
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), DispatcherProvider.background(), CoroutineStart.DEFAULT,
                (scope, continuation) -> CheckVirusCountFetchDataKt.checkVirusCountFetchData(ref, tag, needWait, continuation));
    }

    /** The infected apps still installed: viruses and (other) risks, counted apart. */
    public void fetchRecords(boolean notify) {
        List<InfectedApp> apps = RiskRepositoryProvider.INSTANCE.getInfectedAppManager(appContext()).getVisibleInfectedApps();
        int viruses = 0;
        int risks = 0;
        synchronized (infectedApps) {
            infectedApps.clear();
            for (InfectedApp app : apps) {
                infectedApps.put(app, Boolean.TRUE);
                if (app.getHasRisk() && !app.isRiskyAtLevel()) {
                    risks++;
                } else {
                    viruses++;
                }
            }
        }
        virusCount = viruses;
        riskCount = risks;
        scanPending = viruses > 0;
        infectedAppCountLive.postValue(viruses);
        riskCountLive.postValue(risks);
        if (notify) {
            dataUpdatedLive.postValue(true);
        }
    }

    public void loadScanRecords(boolean notify) {
        List<UsageRecord> recent = RiskRepositoryProvider.INSTANCE.getScanRecordStore().getRecentRecords(System.currentTimeMillis());
        scanRecords.clear();
        scanRecords.addAll(recent);
        recordCountLive.postValue(scanRecords.size());
        if (notify) {
            dataUpdatedLive.postValue(true);
        }
    }

    public void clearRecords() {
        scanRecords.clear();
        set(recordCountLive, 0);
    }

    public void resetScan(String reason) {
        PhoneManagerLog.debug(TAG, "resetScan: " + reason);
        set(progressLive, 0);
        set(scannedCountLive, 0);
        set(scanningItem, null);
    }

    public void clearScanFlags() {
        scanFlagsChanged = false;
    }

    public void clearRiskFlags() {
        riskFlagsChanged = false;
    }

    public void setPageStatus(int status) {
        pageStatus = status;
    }

    /** The bottom button after the data changed: viruses ask for a scan again (3), else 0. */
    public void updateBottomButtonState() {
        if (scanning) {
            return;
        }
        Integer tag = virusCount > 0 ? 3 : (needRecommend ? 6 : 0);
        set(bottomTagLive, tag);
        set(colorRedLive, virusCount > 0);
    }

    public void setPageMode(int count) {
        lastVirusCount = count;
        scanPending = count > 0;
        set(colorRedLive, count > 0);
    }

    // The scan.

    /** Takes the engine for a page that comes back. */
    public void initEngine(Context context) {
        if (scanEngine == null) {
            scanEngine = VirusEngine.getInstance(context.getApplicationContext());
        }
    }

    /** Takes the engine and starts a full scan of [type] (0 the user's, 1 automatic). */
    public void initEngine(Context context, int type) {
        initEngine(context);
        startScan(type);
    }

    private void startScan(int type) {
        if (scanning) {
            PhoneManagerLog.debug(TAG, "startScan: already scanning");
            return;
        }
        scanning = true;
        scanType = type;
        directAutoScan = false;
        autoScanEnabled = false;
        resetScan("start scan");
        set(bottomTagLive, 1);
        set(bottomTextLive, R.string.vd_main_btn_stop_scan);
        setScanState(2);
        if (scanListener != null) {
            scanListener.release();
        }
        scanListener = new ScanListenerImpl(this);
        int scanId = VirusScanStatistics.getOrCreateInstance().allocateScanId();
        VirusScanStatistics.getOrCreateInstance().startRecord(scanId, 3, 1);
        scanEngine.fullScan(scanListener, TRIGGER_SCENE_USER, scanId);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        PhoneManagerLog.debug(TAG, "stopScan");
        scanning = false;
        if (scanEngine != null) {
            scanEngine.cancelScan(TRIGGER_SCENE_USER);
        }
        setScanState(4);
        set(bottomTagLive, virusCount > 0 ? 3 : 0);
        set(bottomTextLive, R.string.vd_main_btn_scan_again);
    }

    /** The layout's bottom button: stops a running scan, closes a completed page, else scans. */
    public void onBottomButtonClick() {
        if (!bottomButtonCanPerformClick) {
            return;
        }
        Integer tag = bottomTagLive.getValue();
        if (scanning) {
            stopScan();
        } else if (tag != null && tag == 6) {
            set(bottomTagLive, 4);
        } else {
            initEngine(appContext(), 0);
        }
    }

    public void setBottomButtonCanPerformClick(boolean canPerformClick) {
        bottomButtonCanPerformClick = canPerformClick;
    }

    @Override
    public void onScanEnd(boolean finished) {
        PhoneManagerLog.debug(TAG, "scan ended, finished=" + finished);
        if (!scanning) {
            return;
        }
        scanning = false;
        if (finished) {
            SharedPreferencesUtil.put(appContext(), "SP_Virus_Full_Scanned", Boolean.TRUE);
        }
        set(bottomTextLive, R.string.vd_main_btn_scan_again);
        // The stored results are read off the main thread (Room refuses it), then the page moves on.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), DispatcherProvider.background(), CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    fetchRecords(false);
                    loadScanRecords(false);
                    setScanState(finished ? 3 : 4);
                    updateBottomButtonState();
                    dataUpdatedLive.postValue(true);
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void onProgress(int progress) {
        set(progressLive, progress);
    }

    @Override
    public void onStep(int stepTextId) {
        set(summaryText, appContext().getString(stepTextId));
    }

    @Override
    public void onCancel() {
        PhoneManagerLog.debug(TAG, "scan process completed");
    }

    @Override
    public void onScannedCount(int scannedCount) {
        set(scannedCountLive, scannedCount);
    }

    @Override
    public void onScanningItem(String name) {
        set(scanningItem, name);
    }

    public void setScanState(int state) {
        Integer current = scanState.getValue();
        preState = current == null ? 0 : current;
        set(scanState, state);
    }

    public void changeScanState(int state) {
        Integer current = scanState.getValue();
        if (current == null || current != state) {
            setScanState(state);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isScanBusy() {
        return scanning || deleting;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isScanCompletedState() {
        Integer state = scanState.getValue();
        return state != null && (state == 3 || state == 7);
    }

    public void clearScanResultEvent() {
        scanResultEvent = false;
    }

    // The engine's virus data.

    /** Whether the page may check for new virus data now (the network is allowed). */
    public boolean isAdRequestAllowed(Context context, int type) {
        return VirusCommonUtils.isNetworkAllowed(context);
    }

    /** Asks the user to update the virus data when it was not checked for a while. */
    public void updateScanData(Context context, VirusScanViewModel viewModel) {
        if (!VirusRomUpdateUtil.isVirusDbCheckedRecently(context)) {
            viewModel.engineStateLive.postValue(2);
        }
    }

    /** Updates the virus data; the engine's answer moves the engine state to 4, 5 or 7. */
    public void refreshEngineState() {
        Context context = appContext();
        initEngine(context);
        updateListener = new UpdateListener() {
            @Override
            public void onUpdateFinished(int engineId, String version) {
                engineStateLive.postValue(4);
            }

            @Override
            public void onCheckEvent(int event) {
            }

            @Override
            public int getUpdateState() {
                return 1;
            }

            @Override
            public boolean getNeedUpdate() {
                return true;
            }

            @Override
            public void onCheckFinished(int code) {
                engineStateLive.postValue(code == 0 ? 4 : 5);
            }

            @Override
            public void onCancel() {
                engineStateLive.postValue(7);
            }
        };
        scanEngine.checkNetwork(context, updateListener, true);
    }

    /** Stops following an update that takes too long. */
    public void pauseEngine() {
        if (scanEngine != null && updateListener != null) {
            scanEngine.removeCloudListener(updateListener);
        }
        updateListener = null;
    }

    // Ads and recommendations: the page shows no ad here.

    public void initAdParams(Activity activity) {
    }

    public void preloadAdPlacements(Activity activity) {
    }

    public void setAdShowAllowed(boolean allowed) {
        adShowAllowed = allowed;
    }

    public void setAdWasShown(boolean shown) {
        adWasShown = shown;
    }

    public boolean isAdAvailable() {
        return adShowAllowed && !adWasShown;
    }

    public void setWaitingForAd() {
        waitingForAd = true;
    }

    public void setRecommendPending(boolean pending) {
        recommendPending = pending;
    }

    public boolean getNeedRecommend() {
        return needRecommend;
    }

    // Entry flags.

    public void setAutoScanEnabled(boolean enabled) {
        autoScanEnabled = enabled;
    }

    public boolean isAutoScanEnabled() {
        return autoScanEnabled;
    }

    public void setDirectAutoScan(boolean direct) {
        directAutoScan = direct;
        if (direct) {
            autoScanEnabled = true;
        }
    }

    public boolean isAutoScan() {
        return autoScanEnabled || directAutoScan;
    }

    public void onAppbarHeightLoaded(Activity activity, int height) {
        appbarHeight = height;
    }

    public void removeTopTipsCard(Activity activity) {
    }

    public int getProgressCount() {
        return progressCount;
    }

    public void setProgressCount(int headerState) {
        progressCount = headerState;
    }

    public boolean isScanCancelled() {
        return scanCancelled;
    }

    public void setScanCancelledFlag(boolean animating) {
        scanCancelled = animating;
    }

    public boolean isScanPending() {
        return scanPending;
    }

    public void setScanPending(boolean pending) {
        scanPending = pending;
    }

    // The result page's list.

    public List<VirusItemAdapter.ResultItem> getResultItems() {
        return virusItems;
    }

    public List<VirusItemAdapter.ResultItem> getCheckedItems() {
        List<VirusItemAdapter.ResultItem> checked = new ArrayList<>();
        for (VirusItemAdapter.ResultItem item : virusItems) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    public MutableLiveData<Boolean> getVirusItemsChangeLive() {
        return virusItemsChange;
    }

    public boolean isRemoveAnimRunning() {
        return removeAnimRunning;
    }

    /** The user handled an item (cleared, allowed, controlled): the page reads the results again. */
    public void onUserAction() {
        cleanState = 2;
        listChanged = true;
        fetchRecordsInBackground();
    }

    public void onAppControlAdded() {
        fetchRecordsInBackground();
    }

    /** The stored results are read off the main thread (Room refuses it), as the other loads are. */
    private void fetchRecordsInBackground() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), DispatcherProvider.background(), CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    fetchRecords(true);
                    return Unit.INSTANCE;
                });
    }

    public void setAdShowRequested(boolean requested) {
        adShowRequested = requested;
    }

    public boolean isAppControlV2Enabled() {
        return appControlV2Support;
    }

    public int getCleanState() {
        return cleanState;
    }

    public boolean isListChanged() {
        return listChanged;
    }

    public void setListChanged(boolean changed) {
        listChanged = changed;
    }

    public int getRecordCount() {
        return scanRecords.size();
    }

    public void setViewDestroyed(boolean destroyed) {
        viewDestroyed = destroyed;
    }

    public void setScanFinished(boolean finished) {
        scanFinished = finished;
    }

    public void setScanRunning(boolean running) {
        scanning = running;
    }

    /** A full scan ended: it counts as the user's full scan of the phone. */
    public void onAllFinished() {
        SharedPreferencesUtil.put(appContext(), "SP_Virus_Full_Scanned", Boolean.TRUE);
    }

    /** The finish animation is over: the page shows the result (state 8). */
    public void onScanFinishAction(Activity activity) {
        changeScanState(8);
    }

    /** Back on the page while deleting or removing: the results are read again once that ends. */
    public void onResumeWhileBusy() {
        needRefresh.postValue(true);
    }

    public void fetchData(String tag) {
        fetchData(tag, false);
    }

    public boolean isRecommendCardEnabled() {
        return needRecommend;
    }

    /** The app store recommendation under a clean result: not offered here. */
    public boolean getNeedRecommendAppStore() {
        return false;
    }

    public List<Object> getRecommendApps() {
        return new ArrayList<>();
    }

    public void setRecommendAvailable(boolean available) {
        needRecommend = available;
    }

    public void updateTopTips(Context context, android.view.ViewStub stub, android.view.View root) {
    }

    public void updateLayout(Activity activity, android.view.View root) {
    }

    /** Drops the page's ad: none is loaded here, as no ad service serves this build. */
    public void destroyAd() {
        afterAd = null;
    }

    /** The ad under the result; only the ad service fills it. */
    public ScanAd getAfterAd() {
        return afterAd;
    }

    /** Asks for the ad under the result: no ad service answers here, so none loads. */
    public void showAfterScanAd(androidx.appcompat.app.AppCompatActivity activity, AdLoadListener listener) {
        PhoneManagerLog.debug(TAG, "showAfterScanAd: no ad service");
    }

    /** Asks for the ad above the list while scanning: none is served, so its padding goes again. */
    public void showBeforeScanAd(androidx.appcompat.app.AppCompatActivity activity, android.widget.RelativeLayout container,
            Function0<Unit> onShown, Function0<Unit> onHidden) {
        onHidden.invoke();
    }

    public void reportAdRequest(String slotId) {
        PhoneManagerLog.debug(TAG, "reportAdRequest: " + slotId);
    }

    /** A loaded ad of the page, released (b) when the next one is asked for. */
    public static final class ScanAd {
        private android.view.View adView;

        public void b() {
            adView = null;
        }
    }

    /** The page's views are gone: nothing of them is kept. */
    public void release() {
        viewDestroyed = true;
    }

    public MutableLiveData<Boolean> getRemovingItem() {
        return removingItem;
    }

    public MutableLiveData<Boolean> getAppbarChanged() {
        return appbarChanged;
    }

    public MutableLiveData<Boolean> getNeedRefresh() {
        return needRefresh;
    }

    public MutableLiveData<Boolean> getFinishAnimEnd() {
        return finishAnimEnd;
    }

    public MutableLiveData<Boolean> getScanResult() {
        return scanResult;
    }

    public MutableLiveData<Boolean> getAdLoaded() {
        return adLoaded;
    }

    public MutableLiveData<Integer> getGrayListCountLive() {
        return grayListCountLive;
    }

    public MutableLiveData<Integer> getRiskDialogLive() {
        return riskDialogLive;
    }

    /** The result list's callbacks: a cleared or removed item makes the page read the results again. */
    public static class ItemCallback implements VirusItemAdapter.ActionListener {
        private final WeakReference<VirusScanViewModel> viewModelRef;

        public ItemCallback(VirusScanViewModel viewModel) {
            viewModelRef = new WeakReference<>(viewModel);
        }

        @Override
        public void onItemCleared(OplusScanResultEntity resultEntity, boolean isApp) {
            refresh();
        }

        @Override
        public void onItemRemoved(OplusScanResultEntity entity) {
            refresh();
        }

        @Override
        public void onItemsCleared(Map<OplusScanResultEntity, Boolean> entityMap) {
            refresh();
        }

        private void refresh() {
            VirusScanViewModel viewModel = viewModelRef.get();
            if (viewModel != null) {
                viewModel.fetchData("item callback", false);
            }
        }
    }

    /** The page is gone: the running scan stops and its listener lets go of this view. */
    public void destroy() {
        stopScan();
        if (scanListener != null) {
            scanListener.release();
            scanListener = null;
        }
        pauseEngine();
    }

    @Override
    protected void onCleared() {
        destroy();
    }

    // Accessors of the page's values.

    public VirusEngine getScanEngine() {
        return scanEngine;
    }

    public MutableLiveData<Integer> getScanState() {
        return scanState;
    }

    public MutableLiveData<Boolean> getDataUpdatedLive() {
        return dataUpdatedLive;
    }

    public MutableLiveData<Integer> getProgressLive() {
        return progressLive;
    }

    public MutableLiveData<Integer> getBottomTagLive() {
        return bottomTagLive;
    }

    public MutableLiveData<Integer> getBottomTextLive() {
        return bottomTextLive;
    }

    public MutableLiveData<Integer> getInfectedAppCountLive() {
        return infectedAppCountLive;
    }

    public MutableLiveData<Integer> getRiskCountLive() {
        return riskCountLive;
    }

    public MutableLiveData<Integer> getRecordCountLive() {
        return recordCountLive;
    }

    public MutableLiveData<Boolean> getColorRedLive() {
        return colorRedLive;
    }

    public MutableLiveData<Integer> getEngineStateLive() {
        return engineStateLive;
    }

    public MutableLiveData<Boolean> getScanReadyLive() {
        return scanReadyLive;
    }

    public MutableLiveData<Boolean> getEnabledLive() {
        return enabledLive;
    }

    public MutableLiveData<Integer> getScannedCountLive() {
        return scannedCountLive;
    }

    public MutableLiveData<String> getSummaryText() {
        return summaryText;
    }

    public MutableLiveData<String> getScanningItem() {
        return scanningItem;
    }

    public Map<InfectedApp, Boolean> getInfectedApps() {
        return infectedApps;
    }

    public CopyOnWriteArrayList<UsageRecord> getScanRecords() {
        return scanRecords;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public int getRiskCount() {
        return riskCount;
    }

    public int getLastVirusCount() {
        return lastVirusCount;
    }

    public int getPreState() {
        return preState;
    }

    public int getScanType() {
        return scanType;
    }
}
