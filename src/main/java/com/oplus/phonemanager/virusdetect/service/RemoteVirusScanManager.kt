/*
 * A singleton that serves scan state to remote clients over a binder. When a client registers, its
 * listener is stored and timeStatisticsListener is added to the VirusEngine. Engine callbacks then
 * update the scanning flag, progress percent and virus counts and forward them to the client
 * listener. scanning, scanProgress, virusCount and scanListener are shared by engine callbacks,
 * binder methods and public setters. Progress reaches the client only while scanning is true, so
 * setScanning(true) must come before progress updates and setScanning(false) after the final one.
 */
package com.oplus.phonemanager.virusdetect.service

import android.os.IBinder
import kotlinx.coroutines.launch
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteVirusScanService
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteVirusScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppReporting
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.coloros.phonemanager.safesdk.aidl.VirusScanEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.model.FullScanProgressModel
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener
import kotlinx.coroutines.CoroutineScope

class RemoteVirusScanManager private constructor() {

    //数据库储存病毒个数
    private var virusCount: Int = 0

    //扫描监听器
    private var scanListener: RemoteVirusScanListener? = null

    //扫描进度
    private var scanProgress = 0

    //是否正在扫描
    private var scanning = false
    /**
     * Listener calls from notifyScanFinished and updateVirusCount run in coroutines on this scope,
     * so they happen after those methods return.
     */
    private val scope = CoroutineScope(DispatcherProvider.background())

    private val timeStatisticsListener = object : TimeStatisticsListener() {

        // The scan's progress, counted as the scan page counts it.
        private val progressModel = FullScanProgressModel()

        // The scan starts.
        override fun onEngineInitialized(config: ScanConfig) {
            super.onEngineInitialized(config)
            // The counters are reset and scanning is set before updateProgress(0), because
            // updateProgress only notifies the client while scanning is true.
            progressModel.reset()
            setScanning(true)
            updateProgress(0)
        }

        override fun onPackageCountConfirmed(totalCount: Int) {
            super.onPackageCountConfirmed(totalCount)
            progressModel.setAppsTotal(totalCount)
        }

        override fun onPackageScanEvent(item: OplusScanResultEntity?, isLastItem: Boolean) {
            super.onPackageScanEvent(item, isLastItem)
            // Each scanned app or file advances the model by one, and the recomputed percent is
            // pushed.
            progressModel.onAppScanned()
            updateProgress(progressModel.getProgressPercent())
        }

        override fun onSdcardCountConfirmed(totalCount: Int) {
            super.onSdcardCountConfirmed(totalCount)
            progressModel.setSdcardTotal(totalCount)
        }

        override fun onSdcardScanEvent(item: OplusScanResultEntity?, result: Boolean) {
            super.onSdcardScanEvent(item, result)
            progressModel.onSdcardScanned()
            updateProgress(progressModel.getProgressPercent())
        }

        // The scan's results are stored.
        override fun onScanAborted() {
            super.onScanAborted()
            // 100 is pushed before notifyScanFinished clears scanning; in the other order the
            // client would never see 100.
            updateProgress(100)
            notifyScanFinished()
        }

        // The scan is cancelled.
        override fun onScanCanceled() {
            super.onScanCanceled()
            // Guarded by isScanning, so once the first cancel or init failure clears the flag,
            // further such events send no more onScanCancel.
            if (isScanning()) cancelScanning()
        }

        // The engine failed to start, so the scan ends.
        override fun onEngineInitFailed() {
            super.onEngineInitFailed()
            if (isScanning()) cancelScanning()
        }

        override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
            PhoneManagerLog.debug(TAG, "onPackageScanFinished:${results.size}")
            // Both finish events recount from the repository instead of using results, whose size
            // is only logged.
            updateVirusCount()
        }

        override fun onSdcardScanFinished(results: ArrayList<OplusScanResultEntity>) {
            PhoneManagerLog.debug(TAG, "onSdcardScanFinished:${results.size}")
            updateVirusCount()
        }

    }

    private val binder = object : RemoteVirusScanService.Stub() {

        override fun registerScanListener(scanListener: RemoteVirusScanListener) {
            PhoneManagerLog.debug(TAG, "registerVirusScanListener")
            setListener(scanListener)
            registerTimeListener(timeStatisticsListener)
        }

        override fun unregisterScanListener(scanListener: RemoteVirusScanListener) {
            PhoneManagerLog.debug(TAG, "unRegisterVirusScanListener")
            // The argument is not compared: whatever listener is stored is cleared, and null is
            // passed to the engine's addScanListener.
            setListener(null)
            registerTimeListener(null)
        }

        override fun getScanState(): VirusScanEntity {
            PhoneManagerLog.debug(TAG, "queryCurScanInfo")
            // The binder entity carries the flag as 1 or 0, followed by the progress, the last
            // scan time and the key 3/key 2 count map.
            val scanning = if (isScanning()) 1 else 0
            return VirusScanEntity(
                scanning,
                getScanProgress(),
                getLastScanTime(),
                fetchVirusInfo()
            )
        }
    }

    fun registerTimeListener(timeStatisticsListener: VirusScanCallback?) {
        VirusEngine.getInstance(BaseApplication.appContext).addScanListener(timeStatisticsListener)
    }

    /**
     * Key 3 holds countVisibleApps() and key 2 holds getVirusCount(), which is 0 when RiskAppReporting.reportsRisks() is false.
     * This also updates virusCount, so isIdle reflects the latest fetch.
     */
    fun fetchVirusInfo(): MutableMap<Int, Int?> {
        val virusCount = RiskRepositoryProvider.getInfectedAppManager().countVisibleApps()
        val riskCount = getVirusCount()
        val virusInfo = HashMap<Int, Int?>().apply {
            put(3, virusCount)
            put(2, riskCount)
        }
        this.virusCount = virusCount
        PhoneManagerLog.debug(TAG, "fetchVirusInfoFromDataBase, virusInfo:$virusInfo")
        return virusInfo
    }

    /**
     * True when the last recorded visible-app count is 0. The value is not refreshed here, so it
     * can lag until fetchVirusInfo or pushVirusCounts runs.
     */
    fun isIdle() = virusCount == 0

    fun getBinder(): IBinder = binder

    fun getScanProgress(): Int = scanProgress

    fun getListener(): RemoteVirusScanListener? = scanListener

    fun getTimeStatisticsListener(): VirusScanCallback = timeStatisticsListener

    fun clearListener() {
        scanListener = null
    }

    fun setListener(listener: RemoteVirusScanListener?) {
        scanListener = listener
    }

    fun isScanning(): Boolean = scanning

    /** Whether the page may start its own scan: no scan that this service reports is running. */
    val isServiceAvailable: Boolean
        get() = !scanning

    //更新扫描进度
    fun updateProgress(scanProgress: Int) {
        this.scanProgress = scanProgress
        // scanProgress is stored even when no scan is running, so getScanState still reports it;
        // only the client notification is skipped.
        if (scanning) {
            // A failing client call, such as one to a dead remote process, is logged and does not
            // interrupt the engine callbacks.
            try {
                scanListener?.onScanProgress(scanProgress)
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "updateProgress:${e.message}")
            }
        }
    }

    //取消扫描
    fun cancelScanning() {
        // The flag is cleared before onScanCancel so that progress updates arriving afterwards are
        // no longer forwarded.
        setScanning(false)
        try {
            scanListener?.onScanCancel()
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "onScanCancel:${e.message}")
        }
    }

    //通知扫描结束
    fun notifyScanFinished(scanEndTime: Long = System.currentTimeMillis()) {
        setScanning(false)
        // The counts are fetched and sent inside the coroutine, so onScanEnd goes to the listener
        // present when the coroutine runs, not when it was launched. scanEndTime is captured at
        // call time through the default argument.
        scope.launch {
            try {
                getListener()?.onScanEnd(scanEndTime, fetchVirusInfo())
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "onScanFinished:${e.message}")
            }
        }
    }

    //通知扫描记录已清除
    fun clearScanRecords() {
        try {
            scanListener?.onRecordsCleared()
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "onScanRecordClear:${e.message}")
        }
    }

    //更新扫描状态
    fun setScanning(scanning: Boolean) {
        PhoneManagerLog.debug(TAG, "updateScanningState:$scanning")
        this.scanning = scanning
    }

    //更新病毒个数
    fun updateVirusCount() {
        PhoneManagerLog.debug(TAG, "updateVirusCount")
        scope.launch {
            try {
                getListener()?.onVirusCountChanged(fetchVirusInfo())
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "updateVirusCount:${e.message}")
            }
        }
    }

    //更新病毒个数
    fun pushVirusCounts(virusCount: Int, riskCount: Int) {

        // Unlike updateVirusCount, this takes the counts from the caller and notifies the listener
        // synchronously on the calling thread. It uses the same key 3/key 2 layout as
        // fetchVirusInfo.
        PhoneManagerLog.debug(TAG, "updateVirusCount1:$virusCount riskCount:$riskCount")
        try {
            val virusInfo = HashMap<Int, Int>().apply {
                put(3, virusCount)
                put(2, riskCount)
            }
            // The parameter shadows the field, hence the qualified this.
            this@RemoteVirusScanManager.virusCount = virusCount
            scanListener?.onVirusCountChanged(virusInfo)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "updateVirusCount:${e.message}")
        }
    }


    companion object {

        private const val TAG = "RemoteVirusScanManager"

        private var instance: RemoteVirusScanManager? = null

        @Synchronized
        @JvmStatic
        fun obtain(): RemoteVirusScanManager {
            // The instance is created lazily under the companion's lock, so concurrent first calls
            // share one instance and RemoteVirusService always gets the same binder.
            if (instance == null) {
                instance = RemoteVirusScanManager()
            }
            return instance!!
        }

        @JvmStatic
        fun getLastScanTime(): Long {
            return RiskRepositoryProvider.getScanRecordStore()
                .getLastScanTime(System.currentTimeMillis())
        }

        @JvmStatic
        fun getVirusCount(): Int {
            // When risk reporting is off, the flagged count is reported as 0 instead of being
            // queried.
            return if (RiskAppReporting.reportsRisks()) {
                RiskRepositoryProvider.getInfectedAppManager().countFlaggedApps()
            } else {
                0
            }
        }
    }
}
