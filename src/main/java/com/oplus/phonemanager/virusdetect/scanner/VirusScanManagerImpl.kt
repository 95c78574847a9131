/*
 * Runs antivirus scans for one engine and turns their results into stored entities. startOperation
 * builds a ScanConfig from the request and the current network state, stamps a new scan id,
 * initializes the composed scanner and then picks the app, APK, single-app or single-file path by
 * scan type. Each path launches its work on a shared IO scope and reports progress through
 * ScanProcessListenerImpl, which also serves the registered callbacks. The scan id and isCanceled
 * flag, written under scanStateLock, let work begun for an earlier scan see that it is stale after
 * cancelScan or a newer start. toEntity and its helpers turn a ScanResult into an
 * OplusScanResultEntity.
 */
package com.oplus.phonemanager.virusdetect.scanner

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AntivirusEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultScanCallback
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.dependeninjectability.vr.entity.CloudRiskInfo
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk
import com.oplus.phonemanager.virusdetect.presenter.ScanProcessListenerImpl
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected

/**
 * engineId is passed into every ScanConfig built here and into the ComposeScanner, so one instance
 * serves exactly one engine.
 */
class VirusScanManagerImpl(context: Context, private val engineId: Int) : AntivirusEngine {

    companion object {
        private const val TAG = "VirusScanManagerImpl"
    }

    /**
     * Only the application context is kept, so a short-lived context handed to the constructor is
     * not retained by the scanner, listener or utility calls.
     */
    internal val appContext: Context = context.applicationContext
    /**
     * Built on first use, which is startOperation, cancelScan or getVirusDatabaseVersion, so
     * constructing this class does not touch the engine.
     */
    internal val composeScanner by lazy { ComposeScanner(appContext, engineId) }

    /**
     * Holds the deferred jobs of one scan category; cancel stops whichever jobs are non-null but
     * keeps the references, while start also clears them.
     */
    class ScanState {
        var appJob: Deferred<Unit>? = null
        var apkJob: Deferred<Unit>? = null
        var cloudJob: Deferred<Unit>? = null

        fun cancel(reason: String) {
            appJob?.cancel(reason)
            apkJob?.cancel(reason)
            cloudJob?.cancel(reason)
        }

        /** A new scan takes this state over: what an earlier one left running is cancelled. */
        fun start(reason: String) {
            cancel(reason)
            appJob = null
            apkJob = null
            cloudJob = null
        }
    }

    /**
     * The SupervisorJob keeps a failing scan coroutine from cancelling its siblings or the scope,
     * and cancelScan cancels only children, so the scope stays usable for the next scan.
     */
    private val scanScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    /**
     * Installed-app work and APK work keep separate job slots; cancelScan cancels both.
     */
    internal val appScanState: ScanState by lazy(AppScanStateSupplier)
    internal val apkScanState: ScanState by lazy(ApkScanStateSupplier)
    internal val scanProcessListener: ScanProcessListenerImpl by lazy {
        ScanProcessListenerImpl(
            appContext
        )
    }

    /**
     * Millisecond timestamp of the scan in progress, or 0 after cancelScan; async work keeps a
     * copy and compares it with this field to find out whether it belongs to an abandoned scan.
     */
    internal var scanId: Long = 0

    /**
     * Cleared when a scan starts and set by cancelScan; it is checked after engine init and before
     * the APK phase of the combined scan.
     */
    internal var isCanceled = false
    /**
     * Guards the reset-and-stamp in startOperation and the whole cancel sequence, so a cancel
     * cannot interleave with a new id being assigned.
     */
    private val scanStateLock: Any by lazy(ScanStateLockProvider)

    override fun addScanListener(scanListener: VirusScanCallback) {
        scanProcessListener.addScanListener(scanListener)
    }

    override fun removeScanListener(listener: VirusScanCallback) {
        scanProcessListener.removeScanListener(listener)
    }

    /**
     * Only the listeners are dropped; the scope and any running jobs are left as they are.
     */
    override fun release() {
        scanProcessListener.clearScanListeners()
    }

    override fun getScanStatus(): Int {
        return scanProcessListener.scanState
    }

    override fun setScanListener(scanListener: VirusScanCallback?) {
        scanProcessListener.scanListener = scanListener
    }

    override fun startOperation(scanType: Int, engineMode: Int, arg1: String?, arg2: String?) {
        // The network counts as usable only when the settings allow it and a connection exists,
        // and that single value fills both network arguments of the ScanConfig.
        val accessNetwork = VirusCommonUtils.isNetworkAllowed(appContext) && isNetworkConnected(appContext)
        val config =
            ScanConfig(engineId, accessNetwork, accessNetwork, scanType, engineMode, arg1, arg2)
        PhoneManagerLog.debug(
            TAG,
            "startScan where=$scanType, mode=$engineMode, accessNetwork=$accessNetwork"
        )
        // The flag reset and the new id are set together under the lock, and the returned copy is
        // what later checks compare against.
        val scanIdSnapshot = synchronized(scanStateLock) {
            isCanceled = false
            scanId = System.currentTimeMillis()
            scanId
        }

        VirusScanStatistics.getOrCreateInstance().recordEngine(engineId, accessNetwork)
        scanProcessListener.applyScanConfig(config)
        scanProcessListener.onEngineInitialized(config)
        // Engine init may take a while, and a cancel or another start can happen during it.
        val initSuccess = composeScanner.initEngine(config.accessNetwork)
        // If the id changed while the engine was initializing, this call quietly gives up; for
        // example, the first start took id 1000, a second start set 2000, so the first returns
        // here without reporting anything.
        if (isCanceled || scanIdSnapshot != scanId) {
            return
        }
        if (!initSuccess) {
            scanProcessListener.onEngineInitFailed()
            return
        }
        scanProcessListener.onEngineInitSucceeded()
        VirusScanStatistics.getOrCreateInstance().setEngineVersion(composeScanner.virusDatabaseVersion)
        // Scan types: 256 scans the package named in arg1, 65536 the file path in arg1, 1 APK
        // files with no explicit path list, 16 installed apps, and 17 installed apps followed by
        // APK files; any other type ends after a successful init.
        when (config.scanType) {
            256 -> scanSingleApp(config, config.arg1)
            65536 -> scanSingleApk(config)
            1 -> scanApks(config, null)

            16 -> {
                // For scan type 16, arg1 holds the engine mode; a missing or non-numeric value
                // becomes 3, and only 2 picks the cloud-only path, so "2" scans cloud-only while
                // "abc" runs the full app scan.
                val engineMode = arg1?.toIntOrNull() ?: 3
                PhoneManagerLog.debug(TAG, "startScan SCAN_APPS engineMode=$arg1")
                scanProcessListener.onPackageScanStarted()
                if (engineMode == 2) {
                    scanAppsWithCloudScanOnly(config, getInstalledPackageNames(appContext))
                } else {
                    scanApps(config, getInstalledPackageNames(appContext))
                }

            }

            17 -> {
                // Installed apps are scanned first; APK files follow once the third-party app scan is done
                addScanListener(object : DefaultScanCallback {
                    override fun onPackageThirdPartyScanFinished() {
                        super.onPackageThirdPartyScanFinished()
                        PhoneManagerLog.debug(
                            TAG,
                            "startScan onPackageThirdPartyScanFinished canceled -> $isCanceled"
                        )
                        // Network access is checked again because it may have changed during the
                        // app scan, and the listener removes itself in both branches so the APK
                        // phase is started at most once.
                        if (!isCanceled && scanIdSnapshot == scanId) {
                            config.useCloudScan =
                                VirusCommonUtils.isNetworkAllowed(appContext) && isNetworkConnected(appContext)
                            scanApks(config, null)
                            this@VirusScanManagerImpl.removeScanListener(this)
                        } else {
                            this@VirusScanManagerImpl.removeScanListener(this)
                        }
                    }
                })
                scanProcessListener.onPackageScanStarted()
                scanApps(config, getInstalledPackageNames(appContext))
            }
        }
    }

    /**
     * The whole sequence runs under the lock so that a concurrent startOperation sees either the
     * old id or the reset one, never a mix.
     */
    override fun cancelScan(isCancelAll: Boolean): Boolean {
        synchronized(scanStateLock) {
            PhoneManagerLog.debug(TAG, "cancelScan")
            scanProcessListener.onCancelRequested()
            // The engine-side cancel runs in its own coroutine outside scanScope, so the lock is
            // not held while it runs and cancelChildren below does not cancel it.
            CoroutineScope(Dispatchers.IO).launch {
                composeScanner.cancelScan()
            }
            appScanState.cancel("cancelScan")
            apkScanState.cancel("cancelScan")
            scanScope.coroutineContext.cancelChildren()
            isCanceled = true
            // Zero never equals a timestamp snapshot, so every callback still holding an old id
            // treats itself as stale.
            scanId = 0L
            scanProcessListener.onScanCanceled()
        }
        return true
    }

    override fun getVirusDatabaseVersion(): String {
        // A null database version is reported as an empty string.
        return composeScanner.virusDatabaseVersion ?: ""
    }

    override fun isRunning(): Boolean {
        return true
    }

    /**
     * Reports the package count, gets the scan flows from the composed scanner and collects them
     * in scanAppsBody on scanScope; a null package list counts as 0 and is passed on as an empty
     * list.
     */
    private fun scanApps(config: ScanConfig, pkgNameList: List<String>?) {
        val size = pkgNameList?.size
        val scanIdSnapshot = scanId
        PhoneManagerLog.debug(TAG, "scanApps size=$size, id: $scanIdSnapshot")
        // One result set is created per call and shared with the collecting coroutine.
        val pkgNameSet = HashSet<ScanResult>()
        scanProcessListener.onPackageCountConfirmed(pkgNameList?.size ?: 0)
        val scanIdForCloud = scanId
        val scanFlow = composeScanner.scanApps(config, pkgNameList)
        PhoneManagerLog.debug(
            TAG,
            "scanApps() use cloud scan: ${scanFlow.cloudFlow != null}"
        )
        scanScope.launch {
            scanAppsBody(this@VirusScanManagerImpl, config, scanIdForCloud, scanFlow, pkgNameSet, pkgNameList ?: emptyList())
        }
    }

    /**
     * Same setup as scanApps but only the cloud flow is collected; the id is copied before
     * launching so events can be matched against it later.
     */
    private fun scanAppsWithCloudScanOnly(config: ScanConfig, pkgNameList: List<String>?) {
        val size = pkgNameList?.size
        val scanIdSnapshot = scanId
        PhoneManagerLog.debug(TAG, "scanAppsWithCloudScanOnly size=$size, id: $scanIdSnapshot")
        scanProcessListener.onPackageCountConfirmed(pkgNameList?.size ?: 0)
        val scanIdForCloud = scanId
        val cloudOnlyFlow = composeScanner.scanAppsCloud(config, pkgNameList)
        val pkgNameSet = HashSet<ScanResult>()
        scanScope.launch {
            // Earlier app-scan jobs are cancelled inside the new coroutine before the cloud job is
            // stored, so only one cloud collection stays referenced in the apkJob slot.
            appScanState.cancel("scanAppsWithCloudScanOnly")
            appScanState.apkJob = async {
                collectCloudScanEvents(
                    cloudOnlyFlow,
                    this@VirusScanManagerImpl,
                    scanIdForCloud,
                    pkgNameSet
                )
            }
            // Cancellation while waiting is logged here and not rethrown, so the launching
            // coroutine ends normally.
            try {
                appScanState.apkJob?.await()
            } catch (ce: CancellationException) {
                PhoneManagerLog.warn(TAG, "scanAppsWithCloudScanOnly exception:$ce")
            }
        }
    }

    /**
     * The id is copied at call time, so a scan cancelled before scanApksTask runs can still be
     * recognized as stale; a null path list is passed through unchanged.
     */
    private fun scanApks(config: ScanConfig, pathList: List<String>?) {
        val scanIdSnapshot = scanId
        PhoneManagerLog.debug(TAG, "scanApks id: $scanIdSnapshot")
        scanScope.launch {
            scanApksTask(config,this@VirusScanManagerImpl,pathList,scanIdSnapshot)
        }

    }

    private fun scanSingleApp(config: ScanConfig, pkgName: String?) {
        PhoneManagerLog.debug(TAG, "scanSingleApp  scanScope -> $scanScope")
        // A missing or empty package name is reported as an engine init failure, because no
        // scan-specific error callback is used here.
        if (pkgName.isNullOrEmpty()) {
            PhoneManagerLog.error(TAG, "scanSingleApp invalid arg")
            scanProcessListener.onEngineInitFailed()
            return
        }
        val scanIdSnapshot = scanId
        scanScope.launch {
            scanProcessListener.onPackageScanStarted()
            scanProcessListener.onPackageCountConfirmed(1)
            // The statistics result code is 1 without cloud scanning and 5 with it.
            if (config.useCloudScan.not()) {
                VirusScanStatistics.getOrCreateInstance()
                    .setScanResult(1)
            } else {
                VirusScanStatistics.getOrCreateInstance()
                    .setScanResult(5)
            }
            // One ObjectRef is handed to both callbacks, so the third-party callback and the cloud
            // callback share a single result slot.
            val thirdScanResultRef: Ref.ObjectRef<ScanResult?> = Ref.ObjectRef()
            val thirdCallbackImpl = SingleAppThirdCallback(
                this@VirusScanManagerImpl,
                scanIdSnapshot,
                thirdScanResultRef,
                config,
                pkgName
            )
            val cloudCallbackImpl = SingleAppCloudCallback(
                this@VirusScanManagerImpl,
                scanIdSnapshot,
                thirdScanResultRef
            )
            composeScanner.scanSingleApp(
                scope = this,
                config = config,
                arg = pkgName,
                callback = ComposeScanner.ScanCallbackData(
                    thirdCallbackImpl,
                    cloudCallbackImpl
                )
            )
        }
    }

    private fun scanSingleApk(config: ScanConfig) {
        PhoneManagerLog.debug(TAG, "scanSingleApk")
        val filePath = config.arg1
        // The target path comes from arg1; a null or empty value is reported as an engine init
        // failure and nothing is launched.
        if (filePath.isNullOrEmpty()) {
            PhoneManagerLog.error(TAG, "scanSingleApk invalid arg")
            scanProcessListener.onEngineInitFailed()
            return
        }
        val scanIdSnapshot = scanId
        scanScope.launch {
            scanProcessListener.onSdcardScanStarted()
            scanProcessListener.onSdcardCountConfirmed(1)
            if (config.useCloudScan.not()) {
                VirusScanStatistics.getOrCreateInstance()
                    .setScanResult(1)
            } else {
                VirusScanStatistics.getOrCreateInstance()
                    .setScanResult(5)
            }
            // As in scanSingleApp, both callbacks share this one result slot.
            val thirdScanResultRef: Ref.ObjectRef<ScanResult?> = Ref.ObjectRef()
            val thirdCallbackImpl = SingleApkThirdCallback(
                this@VirusScanManagerImpl,
                scanIdSnapshot,
                config,
                thirdScanResultRef
            )
            val cloudCallbackImpl = SingleApkCloudCallback(
                this@VirusScanManagerImpl,
                scanIdSnapshot,
                thirdScanResultRef
            )
            composeScanner.scanSingleFile(
                scope = this,
                config = config,
                path = config.arg1 ?: "",
                callback = ComposeScanner.ScanCallbackData(
                    thirdCallbackImpl,
                    cloudCallbackImpl
                )
            )
        }
    }

    /**
     * True only when cloud scanning is off and the feature option supports local scanning.
     */
    private fun shouldUseLocalScan(config: ScanConfig): Boolean {
        return !config.useCloudScan && FeatureOption.isLocalScanSupported()
    }

    // With the feature on, only results of level 1002 or above, or with this risk label, are kept
    internal fun shouldSaveResult(result: ScanResult): Boolean {
        return if (FeatureOption.useRiskLevelSaveRule()) {
            val virusInfo = result.virusInfo
            // Under the feature rule, a result with no virusInfo is always dropped, and one of
            // level 1001 is kept only if it carries exactly that label, whatever
            // shouldSaveToDatabase would say.
            virusInfo != null && (virusInfo.level >= 1002 ||
                    virusInfo.riskLabel == "\u65e0\u7248\u53f7\u98ce\u9669")
        } else {
            result.shouldSaveToDatabase()
        }
    }

    /**
     * Does nothing unless the result has a virus, so the defaults set in toEntity remain in place.
     */
    private fun fillVirusInfo(resultEntity: OplusScanResultEntity, scanResult: ScanResult) {
        if (scanResult.hasVirus()) {
            resultEntity.apply {
                name = scanResult.virusInfo?.name ?: ""
                type = scanResult.virusInfo?.type ?: 2007
                safeLevel = scanResult.virusInfo?.level ?: 0
                // The description is the first non-empty one from the local lookup, the engine's
                // own text and the fallback resource string; the lookup is given the entity after
                // name, type and level are filled in.
                description = VirusCommonUtils.getVirusDescription(appContext, resultEntity)
                if (description.isEmpty()) {
                    description = scanResult.virusInfo?.description ?: ""
                }
                if (description.isEmpty()) {
                    description = appContext.getString(R.string.virus_description_when_get_null)
                }
                if (scanResult.hasRiskLabel()) {
                    riskLabel = scanResult.virusInfo?.riskLabel
                }
            }
        }
    }

    /**
     * Installer and labels are copied only when the result reports an app risk; otherwise the
     * entity keeps whatever it already had.
     */
    private fun fillAppRisk(resultEntity: OplusScanResultEntity, scanResult: ScanResult) {
        if (scanResult.hasAppRisk()) {
            resultEntity.apply {
                installer = scanResult.appRiskInfo?.installer
                appRiskLabel = scanResult.appRiskInfo?.appRiskLabel
                appCategoryLabel = scanResult.appRiskInfo?.appCategoryLabel
            }
        }
    }

    private fun fillCloudRisk(resultEntity: OplusScanResultEntity, scanResult: ScanResult) {
        if (scanResult.hasCloudRisk()) {
            resultEntity.apply {
                // The list is cleared before refilling, so it ends up holding exactly this
                // result's cloud risks rather than adding to earlier ones.
                riskInfoList.clear()
                riskInfoList.addAll(toRiskList(scanResult.cloudRiskInfoList))
            }
        }
    }

    /**
     * The identify value becomes the package name for installed results and the file path
     * otherwise; the defaults are written before the fill helpers, so a clean result ends with
     * type 2007, level 0 and an empty name and description.
     */
    internal fun toEntity(scanResult: ScanResult): OplusScanResultEntity {
        val resultEntity = OplusScanResultEntity()
        resultEntity.engineId = scanResult.engineId
        if (scanResult.isInstalled) {
            resultEntity.pkgName = scanResult.identify
            resultEntity.softName = PackageUtils.getAppLabel(appContext, resultEntity.pkgName)
        } else {
            resultEntity.path = scanResult.identify
        }
        resultEntity.isInstalled = scanResult.isInstalled
        resultEntity.certMD5 = scanResult.certMd5
        resultEntity.hasAd = if (scanResult.hasAd) 1 else 0
        resultEntity.name = ""
        resultEntity.description = ""
        resultEntity.type = 2007
        resultEntity.safeLevel = 0
        fillVirusInfo(resultEntity, scanResult)
        fillAppRisk(resultEntity, scanResult)
        fillCloudRisk(resultEntity, scanResult)
        return resultEntity
    }

    /**
     * A null result gives an empty list, and otherwise a list of one entity.
     */
    internal fun toEntityList(scanResult: ScanResult?): ArrayList<OplusScanResultEntity> {
        if (scanResult == null) return ArrayList()
        return arrayListOf(toEntity(scanResult))
    }

    /**
     * Null items are skipped and the input order is kept, so the output can be shorter than the
     * input.
     */
    internal fun toEntities(scanResult: Collection<ScanResult?>): ArrayList<OplusScanResultEntity> {
        val result = ArrayList<OplusScanResultEntity>()
        for (item in scanResult) {
            val entity = item?.let { toEntity(it) }
            if (entity != null) {
                result.add(entity)
            }
        }
        return result
    }

    /**
     * A null or empty list gives an empty list; otherwise each cloud risk is copied field by field
     * into a new risk object.
     */
    private fun toRiskList(cloudRiskList: List<CloudRiskInfo>?): List<OplusScanResultRisk> {
        if (cloudRiskList.isNullOrEmpty()) return emptyList()
        return cloudRiskList.map { risk ->
            OplusScanResultRisk(
                productList = risk.productList,
                riskLevel = risk.riskLevel,
                riskType = risk.riskType,
                riskName = risk.riskName,
                riskNameDesc = risk.riskNameDesc,
                riskDescription = risk.riskDescription,
                originType = risk.originType,
                riskLabel = risk.riskLabel
            )
        }
    }

    /**
     * A null list from the utility gives an empty list, and entries whose packageName is null are
     * dropped.
     */
    private fun getInstalledPackageNames(context: Context): List<String> {
        val packageInfoList = VirusCommonUtils.getScannablePackages(context)
        return packageInfoList?.mapNotNull { it.packageName } ?: emptyList()
    }

}
