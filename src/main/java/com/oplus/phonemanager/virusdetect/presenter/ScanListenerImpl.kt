/*
 * Turns scan-engine callbacks into progress, step text and stored results for a scan screen. Each
 * override first calls the superclass, then launches a block on messageScope that updates
 * FullScanProgressModel and forwards steps, counts and percent to the ScanPageListener. Finished
 * app and SD-card scans are filtered by isShowVirusApp and stored in VirusDeleteManager, and their
 * virus counts go to scanCountRecorder. App results are also broadcast to another package. The
 * isCanceling flag makes item and finish handlers drop their work, and release() detaches the view
 * and cancels the scope for good.
 */
package com.oplus.phonemanager.virusdetect.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageListener
import com.avast.android.sdk.antivirus.partner.obfuscated.TypedScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusDeleteManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCounts
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.model.FullScanProgressModel
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Engine events may arrive on any thread, so every UI and model change is handed to the
 * main-dispatcher scope, while totals and list clears happen at once on the calling thread.
 */
class ScanListenerImpl(vmInterface: ScanPageListener?) : TimeStatisticsListener(), TypedScanCallback {

    companion object {
        private const val TAG = "ScanListenerImpl"
    }

    /**
     * May be null: it goes to VirusDeleteManager.getInstance as is, and the broadcast is skipped
     * when it is null.
     */
    private val context: Context? = BaseApplication.getAppContext()
    /**
     * Read and written only inside blocks launched on messageScope, so every access runs on the
     * main dispatcher.
     */
    private var isCanceling = false

    /**
     * Swapped by setViewInterface and nulled by release; every use goes through a safe call, so UI
     * calls are silently skipped while it is null.
     */
    private var viewInterface: ScanPageListener? = vmInterface

    /**
     * Keeps app results (appResults) and SD-card results (apkResults), which onScanAborted later
     * reports.
     */
    private val resultStore: VirusDeleteManager? = VirusDeleteManager.getInstance(context)

    /**
     * Created on first use and never recreated, so once it is cancelled every later launch on it
     * is dropped.
     */
    private val messageScope: CoroutineScope by lazy { CoroutineScope(DispatcherProvider.main()) }

    /**
     * Touched only from main-scope blocks and from updateInitProgress, which itself runs on the
     * main dispatcher.
     */
    private val scanProgressModel: FullScanProgressModel by lazy { FullScanProgressModel() }

    /**
     * Totals are set on the callback thread, while virus counts are set later inside coroutines,
     * after the stored results are rebuilt.
     */
    val scanCountRecorder: VirusScanCounts by lazy { VirusScanCounts() }

    override fun onScanType(type: Int) {
        // No need.
    }

    /**
     * The scan process is over or to call the midway
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        // After this coroutine cancels the scope's job, any later launch on messageScope is
        // created cancelled and its body never runs, so isCanceling stays true for this instance.
        // viewInterface?.onCancel() still runs, because cancel() does not stop code that has not reached
        // a suspension point.
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "byStartCancel().")
            isCanceling = true
            messageScope.coroutineContext.cancel()
            viewInterface?.onCancel()
        }
    }

    override fun onScanCanceled() {
        super.onScanCanceled()
        PhoneManagerLog.debug(TAG, "byScanCanceled().")
    }

    override fun onPackageCountConfirmed(totalCount: Int) {
        super.onPackageCountConfirmed(totalCount)
        // Cleared before the launch, so entries from an earlier run are gone before any new
        // package event is queued.
        scanResults.clear()
        scanCountRecorder.setAppTotal(totalCount)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onPackageScanCountConfirmed, count=$totalCount")
            scanProgressModel.setAppsTotal(totalCount)
            viewInterface?.onStep(R.string.vd_view_content_package_scan_started)
        }
    }

    override fun onSdcardCountConfirmed(totalCount: Int) {
        super.onSdcardCountConfirmed(totalCount)
        scanCountRecorder.setSdcardTotal(totalCount)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onSdcardCountConfirmed().")
            scanProgressModel.setSdcardTotal(totalCount)
            viewInterface?.onStep(R.string.vd_view_content_sdcard_scan_started)
        }
    }

    /**
     * Scan engine for the first time re-initialize hint：init engine
     */
    override fun onEngineInitialized(config: ScanConfig) {
        super.onEngineInitialized(config)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "byInitEngine().")
            isCanceling = false // reset cancel state
            viewInterface?.onStep(R.string.vd_view_content_init_engine)
            // Clear historical results
            resultStore?.apply {
                // These are the same clears that run before storing app and SD-card results, so
                // both kinds of history are dropped.
                clearAppResults()
                clearApkResults()
            }
            // Called last, after the stored results are cleared; it resets both counters and
            // starts the initial progress animation.
            startInitProgress()
        }
    }

    override fun onEngineInitFailed() {
        super.onEngineInitFailed()
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onInitFailed().")
            // A failed init puts the model back into its preparing state before the failure text
            // is shown.
            scanProgressModel.onPreparing()
            viewInterface?.onStep(R.string.vd_view_content_init_engine_failure)
        }
    }

    /**
     * The scan engine initial format
     */
    override fun onEngineInitSucceeded() {
        super.onEngineInitSucceeded()
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onInitSuc().")
            scanProgressModel.resetToIdle()
        }
    }

    /**
     * Holds each scanned package once; duplicates are detected with contains, which relies on
     * OplusScanResultEntity equality and scans the whole list on every event.
     */
    private val scanResults = java.util.ArrayList<OplusScanResultEntity>()

    /**
     * Scan the application process, each scan completion processing results
     *
     * @param result      Scan results
     * @param hasResult Whether virus
     */
    override fun onPackageScanEvent(result: OplusScanResultEntity, hasResult: Boolean) {
        super.onPackageScanEvent(result, hasResult)
        messageScope.launch {
            // TextUtils.isEmpty is true for both null and "", so events without a package name
            // neither count nor reach the UI.
            if (isCanceling || TextUtils.isEmpty(result.pkgName)) {
                PhoneManagerLog.debug(TAG, "mIsCanceling=true, pkg refresh UI return or not app")
                return@launch
            }
            scanResults.apply {
                if (!contains(result)) {
                    add(result)
                }
            }
            // The model must advance before getScannedCount and getProgressPercent are read, so
            // the view sees this package already counted.
            scanProgressModel.onAppScanned()
            viewInterface?.let {
                it.onScannedCount(scanProgressModel.getScannedCount())
                it.onProgress(scanProgressModel.getProgressPercent())
                it.onScanningItem(result.softName)
            }
            viewInterface?.onScanningItem(result.softName)
        }
    }

    /**
     * Virus scanning after finishing
     *
     * @param results all Virus application information
     */
    override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
        super.onPackageScanFinished(results)
        // Unlike the SD-card path, this handler does not check isCanceling, so stored app results
        // are rebuilt even during a cancel.
        scanResults.clear()
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onPackageScanFinished().")
            // Cleared even when results is empty, so an empty scan leaves no app results and the
            // count below becomes 0.
            resultStore?.clearAppResults()
            if (results.isNotEmpty()) {
                val list = arrayListOf<OplusScanResultEntity>().apply {
                    val systemPreInstallList = GrayProductFeature.getAppControlledAppList(context!!)
                    // An entry is kept only if it is shown and not on the controlled app list. For
                    // example, with a (shown, not listed), b (shown, listed) and c (not shown),
                    // only a is kept.
                    results.stream()
                            .filter { it.isShowVirusApp && !systemPreInstallList.contains(it.pkgName) }
                            .forEach{ add(it) }
                }
                resultStore?.addAppResults(list)
                // Notify other modules
                broadcastInstalledApps(list)
            }
            // Read back from the store rather than from list.size, so the count matches whatever
            // addAppResults actually kept.
            var vSize = resultStore?.appResults?.size?: 0
            scanCountRecorder.setAppVirus(vSize)
        }
    }

    /**
     * SD card to find the processing result
     *
     * @param results scan results
     */
    override fun onSdcardScanFinished(results: ArrayList<OplusScanResultEntity>) {
        super.onSdcardScanFinished(results)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "bySdcardScanFinished(). results size:${results.size}")
            if (isCanceling) {
                PhoneManagerLog.debug(TAG, "mIsCanceling=true, sd scan finished return.")
                return@launch
            }

            // The store is cleared even when results is empty, but setSdcardVirus is then not
            // called and keeps its earlier value.
            resultStore?.clearApkResults()
            if (results.isNotEmpty()) {
                val list = arrayListOf<OplusScanResultEntity>().apply {
                    // SD-card entries are filtered only by isShowVirusApp; no controlled-list
                    // check and no broadcast apply here.
                    results.stream().filter(OplusScanResultEntity::isShowVirusApp).forEach { add(it) }
                }
                PhoneManagerLog.debug(TAG, "bySdcardScanFinished(). newResults :${list.size}")
                resultStore?.addApkResults(list)
                val vSize = resultStore?.apkResults?.size ?: 0
                scanCountRecorder.setSdcardVirus(vSize)
            }
        }
    }

    /**
     * Scanning SD card event handling
     *
     * @param result Virus scan results
     * @param hasResult      Find the virus
     */
    override fun onSdcardScanEvent(result: OplusScanResultEntity, hasResult: Boolean) {
        super.onSdcardScanEvent(result, hasResult)
        messageScope.launch {
            PhoneManagerLog.debug(
                TAG,
                "bySdcardScanEvent(), progress = , mIViewModelScan:${viewInterface}"
            )
            if (isCanceling) {
                PhoneManagerLog.debug(TAG, "mIsCanceling=true, return")
                return@launch
            }
            // The count and item name reach the view only when the entry has a path, but
            // resetProgress below still advances progress either way.
            viewInterface?.let { view ->
                result.path?.let {
                    view.onScannedCount(scanProgressModel.getScannedCount())
                    view.onScanningItem(it)
                }
            }
            // Each SD-card event advances progress once, whether or not it carried a path.
            resetProgress()
        }
    }

    override fun onCloudScanFinished(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanFinished(isThirdParty, isApp)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onCloudScanFinished() third=$isThirdParty, app=$isApp")
            if (isCanceling) {
                PhoneManagerLog.debug(TAG, "mIsCanceling=true, cloud scan finished return.")
                return@launch
            }

            // A third-party cloud finish leaves progress untouched. Otherwise an app cloud scan
            // stops the model and an SD-card cloud scan completes it.
            if (!isThirdParty) {
                if (isApp) {
                    scanProgressModel.onScanStop()
                } else {
                    scanProgressModel.onScanComplete()
                }
                viewInterface?.onProgress(scanProgressModel.getProgressPercent())
            }
        }
    }

    /**
     * Follow-up scanning missions at the end of processing
     */
    override fun onScanAborted() {
        super.onScanAborted()
        messageScope.launch {
            // Statistics are reported only while a view is attached, so after release nothing is
            // recorded here.
            viewInterface?.let { view ->
                resultStore?.let { store ->
                    VirusScanStatistics.getOrCreateInstance().apply {
                        // Both stored lists are reported together, and the stage is marked right
                        // after.
                        reportScanResults(store.appResults, store.apkResults, null, null)
                        markFirstStage()
                    }

                    VirusHandleStatistics.getInstance(BaseApplication.getAppContext()).recordScanFinish(store.appResults)
                }
                // Progress is forced to 100 before onScanEnd(true), whatever percent the model had
                // reached.
                view.onProgress(100)
                view.onScanEnd(true)
            }
        }
    }

    /**
     * flag application scanning, animates the initial progress up to 3
     */
    private fun startInitProgress() {
        PhoneManagerLog.debug(TAG, "startInitProgress().")
        // Both counters and the progress model start from zero on every engine init, so stale
        // totals cannot leak into the initial animation.
        scanCountRecorder.reset()
        scanProgressModel.reset()
        updateInitProgress()
    }

    /**
     * Reschedules itself every 150 ms while getProgressPercent() is below 3, raising the initial
     * progress by one step bounded by 3 through coerceAtMost. If the percent never reaches 3, this keeps
     * running until the scope is cancelled.
     */
    private fun updateInitProgress() {
        // The current percent is pushed before the check, so the view also gets the final value on
        // the tick that stops the loop.
        viewInterface?.onProgress(scanProgressModel.getProgressPercent())
        if (scanProgressModel.getProgressPercent() < 3) {
            scanProgressModel.apply {
                initialProgress = (initialProgress + 1).coerceAtMost(3)
            }
            messageScope.launch {
                delay(150)
                withContext(DispatcherProvider.main()) {
                    updateInitProgress()
                }
            }
        }
    }

    /**
     * The application of security privacy isolation
     * @param installedList the device has risk list
     */
    private fun broadcastInstalledApps(installedList: ArrayList<OplusScanResultEntity>?) {
        // isNullOrEmpty smart-casts the list, so nothing is sent for null or empty input.
        if (!installedList.isNullOrEmpty()) {
            val pkgList = arrayListOf<String>().apply {
                for (result in installedList) {
                    add(result.pkgName)
                }
            }

            // The explicit package restricts delivery to that one app, and the permission passed
            // to sendBroadcast means the receiver must hold it.
            val intent = Intent("oplus.intent.action.VIRUS_APK_INSTALLED").apply {
                setPackage("com.oplus.securitypermission")
                putExtra("close_permission", true)
                // The receiver gets the package names only under the key "package_list", next to
                // the close_permission flag set to true.
                putStringArrayListExtra("package_list", pkgList)
            }

            // When the application context is null, nothing is sent.
            context?.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
        }
    }

    /**
     * The SD card scanning process start
     */
    override fun onSdcardScanStarted() {
        super.onSdcardScanStarted()
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onSdcardStarted().")
            // Moves the model into its SD-card stage before the step text is changed.
            scanProgressModel.startSdcardScan()
            viewInterface?.onStep(R.string.vd_view_content_sdcard_scan_started)
        }
    }

    /**
     * The application scan process to start
     */
    override fun onPackageScanStarted() {
        super.onPackageScanStarted()
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onPackageScanStarted()")
            // Moves the model into its app stage; the step text is the same string shown when the
            // package count is confirmed.
            scanProgressModel.startAppsScan()
            viewInterface?.onStep(R.string.vd_view_content_package_scan_started)
        }
    }

    override fun onCloudScanStarted(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanStarted(isThirdParty, isApp)
        messageScope.launch {
            PhoneManagerLog.debug(TAG, "onCloudScanStarted()")
            showCloudScanProgress(isThirdParty, isApp)
        }
    }

    /**
     * Cloud scan process
     *
     * @param isThirdParty   True If a third party scan engine
     * @param isApp          When it is true for applications
     */
    private fun showCloudScanProgress(isThirdParty: Boolean, isApp: Boolean) {
        PhoneManagerLog.debug(TAG, "doCouldScanProgress(): CloudScan - mProgress")
        viewInterface?.let {
            // A third-party cloud scan changes only the step text, but the current percent is
            // still pushed below.
            if (isThirdParty) {
                it.onStep(R.string.vd_view_content_cloud_scan_started)
            } else {
                it.onStep(R.string.vd_oplus_cloud_scan_scanning)
                if (isApp) {
                    // An app cloud scan moves the model to its middle stage, and an SD-card cloud
                    // scan moves it to its finalizing stage.
                    scanProgressModel.onMidScan()
                } else {
                    scanProgressModel.onFinalizing()
                }
            }
            it.onProgress(scanProgressModel.getProgressPercent())
        }
    }

    /**
     * SD card scanning process setting mProgress、Notify the number of change
     */
    private fun resetProgress() {
        // Called once per SD-card event from onSdcardScanEvent.
        scanProgressModel.onSdcardScanned()
        viewInterface?.onProgress(scanProgressModel.getProgressPercent())
    }

    fun setViewInterface(viewInterface: ScanPageListener?) {
        // Affects only blocks that run after this call; blocks already queued read the field when
        // they run.
        this.viewInterface = viewInterface
    }

    /**
     * Additional objects are released
     */
    fun release() {
        viewInterface = null
        // After this cancel the scope cannot launch again, so this instance stops updating and a
        // new listener is needed for another scan.
        messageScope.coroutineContext.cancel()
    }

}
