/*
 * Relays an antivirus scan engine's callbacks to any number of listeners while it collects,
 * filters and persists the results of one scan. applyScanConfig sets the scan type and target.
 * onEngineInitialized clears the result lists for each side and takes a partial wake lock, and
 * notifyListeners passes the progress callbacks on unchanged. Each of the two finish callbacks
 * runs filterResults, appends to its side's list and records a bit in finishedType. Once every
 * side the scan type needs has finished, handleScanFinish reports statistics, updates the
 * infected-app records, sends broadcasts, stores timestamps and frees the wake lock. The finish
 * callbacks share state under the instance lock, and the listener list has its own lock.
 */
package com.oplus.phonemanager.virusdetect.presenter

import android.content.Context
import android.os.PowerManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.WhiteListFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusWhiteListCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusBlackListFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.AllowListSplitter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultScanCallback
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.util.FalseVirusFixUtil
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray

/**
 * Receives the scan engine callbacks, filters the scan results
 * and forwards the events to the registered listeners.
 */
class ScanProcessListenerImpl(context: Context) : DefaultScanCallback {
    /**
     * Application context, so this long-lived object holds no shorter-lived context.
     */
    private val appContext: Context

    /**
     * Wall-clock start of the current scan, set in onEngineInitialized and written as the
     * detection time of every reported entity in sendVirusStatistics.
     */
    private var scanStartTime = 0L

    /**
     * Set only by applyScanConfig. It is read both as exact values (1, 16, 17, 256, 65536) and as
     * a bit set (0x1, 0x10), and it decides when a scan counts as finished, which blacklist is
     * used and which records are updated.
     */
    private var scanType = 0

    /**
     * 0: initial
     * 1: idle (after finish or cancel)
     * 2: scanning
     * 3: handling scan finish
     */
    var scanState = 0
        /**
         * Written only inside this class; a cancel goes straight to 1 and never passes through 3.
         */
        private set

    /**
     * Taken from ScanConfig.arg1. Scan type 256 compares it with package names, while type 65536
     * passes it to PathUtils2.getPackageNameFromApk.
     */
    private var targetPackage: String? = null

    // Bit 0x10: app scan finished, bit 0x1: sdcard scan finished.
    private var finishedType = 0

    /**
     * Non-reference-counted partial wake lock, or null when none is held or no PowerManager was
     * found.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Filtered results gathered for each side; they are cleared at each engine initialization and
     * read by the steps of handleScanFinish.
     */
    private val appScanResults by lazy { ArrayList<OplusScanResultEntity>() }
    private val apkScanResults by lazy { ArrayList<OplusScanResultEntity>() }

    /**
     * Entries that AllowListSplitter put in the allowed group. Listeners never get them, but they
     * still go into the infected-app records. Each list is replaced by the next filterResults call
     * for its side and is not cleared at scan start.
     */
    private val allowedVirusAppData by lazy { ArrayList<OplusScanResultEntity>() }
    private val allowedVirusApkData by lazy { ArrayList<OplusScanResultEntity>() }

    /**
     * Copy-on-write, so notifyListeners iterates over a snapshot, and a listener removed during
     * dispatch still gets the current event.
     */
    private val scanListenerList by lazy { CopyOnWriteArrayList<VirusScanCallback>() }
    private val listenerLock by lazy { Any() }

    /**
     * A single extra listener outside the list, notified after all listed ones.
     */
    var scanListener: VirusScanCallback? = null

    init {
        appContext = context.applicationContext
        // A wake lock is taken as soon as the object exists, before any scan is configured;
        // onEngineInitialized replaces it with a fresh one.
        acquireWakeLock(appContext)
    }

    fun addScanListener(listener: VirusScanCallback?) {
        if (listener == null) {
            return
        }

        synchronized(listenerLock) {
            // The contains check keeps a listener from being registered twice and so getting each
            // event twice.
            if (!scanListenerList.contains(listener)) {
                scanListenerList.add(listener)
            }
        }
    }

    fun clearScanListeners() {
        synchronized(listenerLock) {
            scanListenerList.clear()
        }
    }

    /**
     * Must run before a scan's finish callbacks arrive, since both finish handlers and the steps
     * of handleScanFinish read scanType and targetPackage.
     */
    fun applyScanConfig(config: ScanConfig) {
        scanType = config.scanType
        targetPackage = config.arg1
        // Clearing the bits here keeps a previous run's finish bits from ending the next scan
        // after only one half. onEngineInitialized() clears the result lists but not these bits.
        finishedType = 0
    }

    fun removeScanListener(listener: VirusScanCallback?) {
        if (null == listener) {
            return
        }
        synchronized(listenerLock) {
            if (scanListenerList.contains(listener)) {
                scanListenerList.remove(listener)
            }
        }
    }

    // Scan canceled.
    override fun onScanCanceled() {
        super.onScanCanceled()
        // handleScanFinish does not run for a cancel, so no records, broadcasts or timestamps are
        // written and the result lists keep their contents.
        scanState = 1
        notifyListeners { it.onScanCanceled() }
    }

    // SD-card third party scan finished.
    override fun onSdcardThirdPartyScanFinished() {
        super.onSdcardThirdPartyScanFinished()
        notifyListeners { it.onSdcardThirdPartyScanFinished() }
    }

    // Engine init succeeded.
    override fun onEngineInitSucceeded() {
        super.onEngineInitSucceeded()
        notifyListeners { it.onEngineInitSucceeded() }
    }

    // SD-card scan started.
    override fun onSdcardScanStarted() {
        super.onSdcardScanStarted()
        notifyListeners { it.onSdcardScanStarted() }
    }

    // Engine init failed.
    override fun onEngineInitFailed() {
        super.onEngineInitFailed()
        notifyListeners { it.onEngineInitFailed() }
    }

    // Scan paused.
    override fun onScanPaused() {
        super.onScanPaused()
        notifyListeners { it.onScanPaused() }
    }

    // Cloud scan started.
    override fun onCloudScanStarted(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanStarted(isThirdParty, isApp)
        notifyListeners { it.onCloudScanStarted(isThirdParty, isApp) }
    }

    // Package scan event.
    override fun onPackageScanEvent(result: OplusScanResultEntity?, hasResult: Boolean) {
        super.onPackageScanEvent(result, hasResult)
        val numListeners = scanListenerList.size
        PhoneManagerLog.debug(TAG, "onPackageScanEvent -> $result, listeners: $numListeners")
        notifyListeners { it.onPackageScanEvent(result, hasResult) }
    }

    // Cloud scan event.
    override fun onCloudScanEvent(errCode: Int) {
        super.onCloudScanEvent(errCode)
        notifyListeners { it.onCloudScanEvent(errCode) }
    }

    // Cloud scan of a virus entity finished.
    override fun onCloudEntityScanFinished(entity: OplusScanResultEntity?, isApp: Boolean) {
        super.onCloudEntityScanFinished(entity, isApp)
        notifyListeners { it.onCloudEntityScanFinished(entity, isApp) }
    }

    // Package scan finished.
    override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>?) {
        PhoneManagerLog.debug(TAG, "onPackageScanFinished() finishedType: $finishedType")
        super.onPackageScanFinished(results)
        // The instance lock makes setting this side's bit and testing the other side's bit one
        // step. When both finish callbacks race, only the later one sees both bits and calls
        // handleScanFinish.
        synchronized(this) {
            finishedType = finishedType or 0x10//app scan finished
            val listFiltered = filterResults(results, true)
            appScanResults.addAll(listFiltered)
            // Listeners get the accumulated list itself, which onEngineInitialized() clears at the next scan start.
            notifyListeners { it.onPackageScanFinished(appScanResults) }

            // Only the app scan runs for these types, so finish right away.
            if (scanType == 16 || scanType == 256) {
                handleScanFinish()
            } else if (finishedType and 0x1 == 0x1) {
                // Example for scan type 17: if the app side ends first, finishedType becomes 0x10
                // and this test fails. When the SD-card side then adds 0x1, the value is 0x11 and
                // onSdcardScanFinished ends the scan.
                handleScanFinish()
            }
        }
    }

    // SD-card scan finished.
    override fun onSdcardScanFinished(results: ArrayList<OplusScanResultEntity>?) {
        PhoneManagerLog.debug(TAG, "onSdcardScanFinished() finishedType: $finishedType")
        super.onSdcardScanFinished(results)
        synchronized(this) {
            finishedType = finishedType or 0x1
            val listFiltered = filterResults(results, false)
            apkScanResults.addAll(listFiltered)
            notifyListeners { it.onSdcardScanFinished(apkScanResults) }

            // Scan types 1 and 65536 end on this callback alone; any other type also needs the app
            // bit 0x10 to be set already.
            if (scanType == 1 || scanType == 65536) {
                handleScanFinish()
            } else if (finishedType and 0x10 == 0x10) {
                handleScanFinish()
            }
        }
    }

    // SD-card scan event.
    override fun onSdcardScanEvent(result: OplusScanResultEntity?, hasResult: Boolean) {
        super.onSdcardScanEvent(result, hasResult)
        notifyListeners { it.onSdcardScanEvent(result, hasResult) }
    }

    // SD-card item count confirmed.
    override fun onSdcardCountConfirmed(totalCount: Int) {
        super.onSdcardCountConfirmed(totalCount)
        notifyListeners { it.onSdcardCountConfirmed(totalCount) }
    }

    // Package scan started.
    override fun onPackageScanStarted() {
        super.onPackageScanStarted()
        notifyListeners { it.onPackageScanStarted() }
    }

    // Package third party scan finished.
    override fun onPackageThirdPartyScanFinished() {
        super.onPackageThirdPartyScanFinished()
        notifyListeners { it.onPackageThirdPartyScanFinished() }
    }

    // Engine initialized with the scan config.
    override fun onEngineInitialized(config: ScanConfig) {
        super.onEngineInitialized(config)
        scanState = 2
        // Re-acquiring releases any previous lock first and starts the 200-second timeout afresh
        // for this scan.
        acquireWakeLock(appContext)
        // Only the gathered lists are reset here; finishedType is reset in applyScanConfig, and
        // the allowed lists are reset in filterResults.
        appScanResults.clear()
        apkScanResults.clear()
        scanStartTime = System.currentTimeMillis()
        notifyListeners { it.onEngineInitialized(config) }
    }

    /**
     * Cloud event callback of app.
     */
    override fun onAppCloudEvent(progress: Int, result: OplusScanResultEntity?) {
        super.onAppCloudEvent(progress, result)
        notifyListeners { it.onAppCloudEvent(progress, result) }
    }

    // Cloud scan finished.
    override fun onCloudScanFinished(isThirdParty: Boolean, isApp: Boolean) {
        super.onCloudScanFinished(isThirdParty, isApp)
        notifyListeners { it.onCloudScanFinished(isThirdParty, isApp) }
    }

    // Package count confirmed.
    override fun onPackageCountConfirmed(totalCount: Int) {
        super.onPackageCountConfirmed(totalCount)
        notifyListeners { it.onPackageCountConfirmed(totalCount) }
    }

    /**
     * Cloud event callback of SD-card apk.
     */
    override fun onSdcardApkCloudEvent(progress: Int, result: OplusScanResultEntity?) {
        super.onSdcardApkCloudEvent(progress, result)
        notifyListeners { it.onSdcardApkCloudEvent(progress, result) }
    }

    // Cancel requested.
    override fun onCancelRequested() {
        // The wake lock is freed as soon as cancel is requested, before onScanCanceled() reports the cancel
        // itself.
        releaseWakeLock()
        notifyListeners { it.onCancelRequested() }
    }

    /**
     * Runs four stages in order. WhiteListFilter drops entries, and filterBlackList adds
     * blacklisted entities to that new list in place. AllowListSplitter then moves allowed entries
     * into this side's allowed list, and FalseVirusFixUtil filters what remains. Only that last
     * output is returned. A null or empty input is logged but still passes through every stage, so
     * blacklisted entities can still be added.
     */
    private fun filterResults(results: ArrayList<OplusScanResultEntity>?, isApp: Boolean): ArrayList<OplusScanResultEntity> {
        val numScanned = results?.size ?: 0
        if (numScanned <= 0) {
            PhoneManagerLog.debug(TAG, "filter() results empty.")
        }
        PhoneManagerLog.debug(TAG, "filter() isApp=$isApp, BEFORE size: $numScanned")
        val listNoWhiteList = WhiteListFilter.filter(appContext, results, isApp)
        PhoneManagerLog.debug(TAG, "filter() white list filtered size: ${listNoWhiteList.size}")
        filterBlackList(listNoWhiteList, isApp)
        PhoneManagerLog.debug(TAG, "filter() white black filtered size: ${listNoWhiteList.size}")

        // The pair is read as (not allowed, allowed); swapping the names would send allowed
        // entries to listeners.
        val (notAllowedData, allowedData) = AllowListSplitter.split(listNoWhiteList)
        PhoneManagerLog.debug(TAG, "filter() partition, not allowed=${notAllowedData.size}, allowed=${allowedData.size}")
        if (isApp) {
            allowedVirusAppData.clear()
            allowedVirusAppData.addAll(allowedData)
        } else {
            allowedVirusApkData.clear()
            allowedVirusApkData.addAll(allowedData)
        }

        val finalList = FalseVirusFixUtil.filterScanResults(notAllowedData)
        PhoneManagerLog.debug(TAG, "filter() AFTER size: ${finalList.size}")

        return finalList
    }

    /**
     * Check the blacklist and add the blacklisted entities
     * to the scan results.
     * Affected [listFiltered].
     *
     * @param listFiltered the scan results already filtered by the white list
     * @param isApp        whether is app or apk
     */
    private fun filterBlackList(listFiltered: ArrayList<OplusScanResultEntity>, isApp: Boolean) {
        // Scan type 65536 checks against VirusBlackListFilter's list; every other type checks
        // against installed apps found in the blacklist.
        var listBlackList: ArrayList<OplusScanResultEntity>? = null
        if (scanType == 65536) {
            listBlackList = VirusBlackListFilter.getVirusBlackList(appContext)
        } else {
            listBlackList = VirusCommonUtils.fetchInstalledAppsInBlackList(appContext)
        }
        // The loop walks this read-only copy, not the fetched list itself.
        val listNumChecked = listBlackList?.toList()
        PhoneManagerLog.debug(TAG, "filterBlack() numCheckedBlackList = ${listNumChecked?.size}")

        if (listNumChecked.isNullOrEmpty()) {
            return
        }
        for (entity in listNumChecked) {
            // Every fetched blacklist entity gets type 2000 before any check, including entities
            // that end up not added.
            entity.type = 2000
            // On the app side, a blacklisted entity is added unless the list already holds an
            // equal one. For scan type 256 with targetPackage set, only the entity matching
            // targetPackage is added.
            if (isApp && !listFiltered.contains(entity)) {
                if (scanType == 256) {
                    if (targetPackage != null && targetPackage != entity.pkgName) {
                        continue
                    }
                }
                PhoneManagerLog.debug(TAG, "[Virus-Blacklist] add one BL entity - " + StringUtils.mask(entity.pkgName) + ", " + entity.certMD5)
                listFiltered.add(entity)
            } else {
                // Reached for SD-card results and for app-side entities already present, and it
                // acts only for scan type 65536. The entity whose package matches the APK at
                // targetPackage is added if the list is still empty, and the loop then stops.
                if (scanType == 65536) {
                    // Resolved again on each pass until a match breaks the loop.
                    val scanApkPackage = PathUtils2.getPackageNameFromApk(appContext, targetPackage)
                    PhoneManagerLog.debugFormat(TAG, "scanApkPackage = %s", scanApkPackage, 1)
                    if (scanApkPackage != null && scanApkPackage == entity.pkgName) {
                        // Only add one item.
                        if (listFiltered.size <= 0) {
                            PhoneManagerLog.debug(TAG, "[Virus-Blacklist] add BL apk - " + StringUtils.mask(entity.pkgName) + ", " + entity.certMD5)
                            listFiltered.add(entity)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Dispatches an event to every registered listener.
     */
    private fun notifyListeners(onEvent: (VirusScanCallback) -> Unit) {
        // Listeners run while listenerLock is held, so add, remove and clear calls from other
        // threads wait until dispatch ends; the same thread can call them, since it re-enters the
        // lock.
        synchronized(listenerLock) {
            for (listener in scanListenerList) {
                onEvent(listener)
            }
        }
        // The listener set through setScanListener hears every scan, whatever listeners it was
        // started with.
        scanListener?.let(onEvent)
    }

    /**
     * Called inside the finish callbacks' instance lock, so all of its work runs under that lock.
     * The state is 3 while the steps run and 1 afterwards, and the wake lock is freed only after
     * listeners have had onScanAborted.
     */
    private fun handleScanFinish() {
        //update scan state
        scanState = 3

        // Reads appScanResults only, so allowed entries and SD-card results are left out of the
        // report.
        sendVirusStatistics()
        //update the infected app records
        updateInfectedAppManager()
        //broadcast the found viruses
        updateVirusCommonData()
        cleanUpVirusUtils()
        //save some timestamp
        saveLastVdRiskTime()
        saveLastScanAppsFinishTime()

        VirusCommonUtils.refreshRiskAppList(appContext)
        notifyListeners { it.onScanAborted() }
        releaseWakeLock()
        scanState = 1//back to idle
    }

    /**
     * Release wake lock involved with scan life cycle.
     */
    private fun releaseWakeLock() {
        // A local copy, so the null check and the release act on the same reference.
        val heldLock = wakeLock
        if (heldLock != null) {
            if (heldLock.isHeld) {
                heldLock.release()
            }
            // Nulling the field makes a second release a no-op for the lock. removeStageProtect still runs on
            // every call.
            wakeLock = null
        }
        // Runs even when no lock was held, so the release at the start of acquireWakeLock always
        // removes the stage protection before adding it again.
        OplusWhiteListCompat.removeStageProtect(appContext, "com.oplus.phonemanager")
    }

    private fun saveLastScanAppsFinishTime() {
        // Any exception is caught and logged so that the remaining finish steps still run.
        runCatching {
            // Infix and binds tighter than ==, so this tests (scanType and 0x10) == 0x10. Types 16
            // and 17 pass; 256 (0x100) does not.
            if (scanType and 0x10 == 0x10) {
                MMKV.defaultMMKV().putLong("last_scan_apps_finish_time", System.currentTimeMillis())
            }
        }.onFailure {
            PhoneManagerLog.debug(TAG, "[saveLastScanAppsFinishTime] onFailure:$it")
        }
    }

    /**
     * Save last virus detection risk timestamp.
     */
    private fun saveLastVdRiskTime() {
        runCatching {
            // Written on every scan that finishes, whatever its type or result.
            MMKV.defaultMMKV().putLong("last_vd_risk_time", System.currentTimeMillis())
        }.onFailure {
            PhoneManagerLog.debug(TAG, "[saveLastVdRiskTime] onFailure:$it")
        }
    }

    /**
     * Update the infected app records by entity results
     * of app and apk.
     */
    private fun updateInfectedAppManager() {
        // Allowed entries join the filtered ones here, so the records cover entries that listeners
        // never got.
        val appScanResultsCopy = (appScanResults + allowedVirusAppData).toList()
        val apkScanResultsCopy = (apkScanResults + allowedVirusApkData).toList()

        val listInfectedApp = ScanEntityConverter.toInfectedApps(appScanResultsCopy, true)
        val listInfectedApk = ScanEntityConverter.toInfectedApps(apkScanResultsCopy, false)

        val manager = RiskRepositoryProvider.getInfectedAppManager(appContext)
        // Types 65536 and 256 touch only the targeted entry: with no infected result they call
        // reserveApp on targetPackage, otherwise removeInfectedApps. Other types replace record
        // type 0 for the app side and type 2 for the SD-card side, clearing that type when nothing
        // was found.
        when {
            scanType == 65536 -> {
                if (listInfectedApk.isEmpty()) {
                    manager.reserveApp(targetPackage ?: "")
                } else {
                    manager.removeInfectedApps(listInfectedApk)
                }
            }

            scanType == 256 -> {
                if (listInfectedApp.isEmpty()) {
                    manager.reserveApp(targetPackage ?: "")
                } else {
                    manager.removeInfectedApps(listInfectedApp)
                }
            }

            else -> {
                // Example: type 17 has both bits 0x10 and 0x1, so both record types are refreshed;
                // type 1 refreshes only type 2.
                if (scanType and 0x10 == 0x10) {
                    if (listInfectedApp.isEmpty()) {
                        manager.deleteAppsByType(0)
                    } else {
                        manager.setAppsType(listInfectedApp, 0)
                    }
                }

                if (scanType and 0x1 == 0x1) {
                    if (listInfectedApk.isEmpty()) {
                        manager.deleteAppsByType(2)
                    } else {
                        manager.setAppsType(listInfectedApk, 2)
                    }
                }
            }
        }
    }

    private fun cleanUpVirusUtils() {
        // Type 256 lacks bit 0x10, so it is named on its own here.
        if (scanType == 256 || scanType and 0x10 == 0x10) {
            VirusCommonUtils.sendVirusToOplusPermission()
        }
    }

    private fun updateVirusCommonData() {
        // Only scan types 17 and 256 broadcast. Type 17 passes code 4 with both result lists, and
        // type 256 passes code 1 with the app list only; allowed entries are never included.
        if (scanType == 17) {
            VirusCommonUtils.sendVirusFoundBroadcast(
                appContext, 4, appScanResults, apkScanResults
            )
        } else if (scanType == 256) {
            VirusCommonUtils.sendVirusFoundBroadcast(
                appContext, 1, appScanResults, null
            )
        }
    }

    /**
     * Statistics report of virus scanned. Only app entities are reported.
     */
    private fun sendVirusStatistics() {
        // Three parallel arrays with one element per infected entity at the same index. Example:
        // two infected entities give two names, two levels and the scan start time twice. With
        // none, all three are "[]" and the report is still sent.
        val virusNames = JSONArray()
        val safeLevels = JSONArray()
        val timeDetected = JSONArray()

        for (entity in appScanResults) {
            //Only report risk entities.
            if (entity.hasVirus()) {
                virusNames.put(entity.softName)
                safeLevels.put(entity.safeLevel)
                timeDetected.put(scanStartTime)
            }
        }

        //statistics report that virus had been scanned
        StatisticsReporter.reportVirusDetected(
            appContext, virusNames.toString(), safeLevels.toString(), timeDetected.toString()
        )
    }

    private fun acquireWakeLock(context: Context) {
        // Releasing first keeps the earlier lock from staying held once the field points at a new
        // one.
        releaseWakeLock()//prevent leak

        // The as? cast gives null if the service is missing; wakeLock then stays null, but
        // addStageProtect still runs.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val newWakeLock = powerManager?.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "com.oplus.phonemanager:virusdetect"
        )
        wakeLock = newWakeLock
        newWakeLock?.setReferenceCounted(false)
        // Times out after 200 seconds (200 * 1000 ms) even if no finish or cancel releases it.
        // Since it is not reference-counted, one release frees it however often it was acquired.
        newWakeLock?.acquire(200 * 1000L)
        OplusWhiteListCompat.addStageProtect(appContext, "com.oplus.phonemanager")
    }

    companion object {
        private const val TAG = "ScanProcessListenerImpl"
    }
}
