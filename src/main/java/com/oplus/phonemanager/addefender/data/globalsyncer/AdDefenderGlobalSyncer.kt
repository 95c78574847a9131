/*
 * Fetches ad rules for installed apps from a cloud scan service and hands them to
 * AdDefenderSyncManager. A full-sync request and a single-package request both pass the same
 * precondition check. Each then gets a scanner, starting the SDK on demand, and submits package
 * names to it with one of two long-lived ScanListener instances. When results arrive, the listener
 * checks each package's rules on an IO coroutine, groups them by package and version code, and
 * stores them through syncPackageSig. A successful full sync also records the time that throttles
 * later full syncs. The remaining members forward switch and allowed-app changes to
 * AdDefenderSyncManager on IO coroutines.
 */
package com.oplus.phonemanager.addefender.data.globalsyncer

import android.content.Context
import android.content.pm.PackageInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.isWhitelisted
import com.avast.android.sdk.antivirus.partner.obfuscated.isOplusPackage
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.AdRuleScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.avast.android.sdk.antivirus.partner.obfuscated.ApiKeyProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanServiceApi
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.oplus.phonemanager.library.cleansdk_op.utils.getVersionCode
import com.oplus.cloud.cloudscan.enums.EnvironmentType
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto
import com.oplus.phonemanager.addefender.data.AdDefenderSyncManager
import com.oplus.phonemanager.addefender.data.DataInjector
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.pmdtool.getEnvType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * A single process-wide instance. Its two listener fields and the stored last-sync time are the
 * state shared between the request methods and the scan callbacks.
 */
@OptIn(DelicateCoroutinesApi::class)
object AdDefenderGlobalSyncer : AdDefenderComponent {
    private const val TAG = "AdDefenderGlobalSyncer"

    /**
     * Created on first use by setDefenderSwitch and kept for the object's lifetime; the other
     * Job-returning methods build a fresh IO scope on each call instead.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * Receives scan callbacks. syncAll decides whether a successful store also updates
     * ad_defender_last_sync_time. Callers set scanner and syncScene before starting a scan,
     * because the callbacks read them later.
     */
    open class ScanListener(private val syncAll: Boolean) : AdRuleScanCallback {

        /**
         * Set by the request that starts the scan; sendBuriedPointData pulls buried points from
         * it, so while it is null nothing is reported.
         */
        var scanner: ScanServiceApi? = null
        /**
         * Scene passed on to syncPackageSig: the fromWhere value for full syncs, 4 for
         * single-package syncs.
         */
        var syncScene = 0

        /**
         * Called from both onResult and onCancel, so buried points are reported whether or not
         * results arrive.
         */
        private fun sendBuriedPointData(callScene: String, syncAll: Boolean) {
            val results = scanner?.getBuriedPoints()
            if (scanner == null) {
                PhoneManagerLog.debug(
                    TAG,
                    "sendBuriedPointData[cloud scan buried] from addefender sync scene[$callScene], synAll=$syncAll, cloud scanner is null"
                )
                return
            }
            PhoneManagerLog.debug(
                TAG,
                "sendBuriedPointData[cloud scan buried] from addefender sync scene[$callScene], syncAll=$syncAll, size is " + results?.size
            )

            // Each result map is changed in place to carry ScanVirusUtil.getOrCreateScanKey() as sessionId before it is
            // reported.
            results?.forEach {
                it["sessionId"] = ScanVirusUtil.getOrCreateScanKey()
                StatisticsReporter.reportCustomEvent(
                    BaseApplication.appContext,
                    "20092",
                    "addefender_cloud_sdk",
                    it
                )
            }
        }

        // Scan started.
        override fun onFinish() {
            // Only logs; no state is changed and nothing is reported here.
            PhoneManagerLog.debug(
                TAG,
                "onScanStarted"
            )
        }

        // Scan finished: stores the returned ad rules per package and version.
        override fun onResult(r: Map<String, AdRuleScanProto.AdRuleResult>?) {
            PhoneManagerLog.debug(
                TAG,
                "onScanFinished ${r?.size}, $syncAll"
            )
            // Buried points are sent before the null check, so a scan with a null result is still
            // reported.
            sendBuriedPointData("onScanFinished", syncAll)
            if (r == null) {
                PhoneManagerLog.debug(TAG, "onScanFinished. Cloud result is null?")
                return
            }
            // Parsing and storing run on an IO coroutine in GlobalScope, so this callback returns
            // at once and the work is not tied to any caller's lifetime.
            GlobalScope.launch(Dispatchers.IO) {
                // Package name, then versionCode, then the (value, signature) pair of that rule.
                val map: MutableMap<String, MutableMap<Long, Pair<String, String>>> =
                    mutableMapOf()
                // A whole entry is dropped when its name is empty, its rule list is null or empty,
                // its returnCode is not 1, or any rule names a different package; the checks run
                // in that order.
                r.forEach { packageName, adRule ->
                    if (packageName.isEmpty() || adRule.adRuleList == null || adRule.adRuleList.size == 0) {
                        PhoneManagerLog.debug(
                            TAG,
                            "onScanFinished. Cloud entry ${StringUtils.mask(packageName)} is null"
                        )
                        return@forEach
                    }
                    if (adRule.returnCode != 1) {
                        PhoneManagerLog.debug(
                            TAG,
                            "onScanFinished. ${StringUtils.mask(packageName)} returnCode != 1?"
                        )
                        return@forEach
                    }
                    val hasPackageNameMismatch = adRule.adRuleList?.any {
                        it.packageName != packageName
                    } == true
                    if (hasPackageNameMismatch) {
                        PhoneManagerLog.debug(
                            TAG,
                            "onScanFinished. ${StringUtils.mask(packageName)} packageName err?"
                        )
                        return@forEach
                    }

                    for (rule in adRule.adRuleList) {
                        // Rules sharing a versionCode keep only the later one. For example, rules
                        // for versions 10, 11, 10 give two keys, with 10 holding the third rule's
                        // pair.
                        map.getOrPut(packageName) { mutableMapOf() }[rule.versionCode] =
                            rule.value to rule.signature
                    }
                }

                // Called even when every entry was dropped, in which case the map is empty.
                val success = AdDefenderSyncManager.syncPackageSig(map, syncAll, syncScene)
                PhoneManagerLog.debug(
                    TAG,
                    "onScanFinished size = ${map.size}, success = $success"
                )
                // Only full syncs move the timestamp, so shouldSyncNow's throttle ignores
                // single-package syncs and failed stores.
                if (success && syncAll) {
                    SharedPreferencesUtil.put(
                        BaseApplication.appContext,
                        "ad_defender_last_sync_time",
                        System.currentTimeMillis()
                    )
                }
            }
        }

        // Scan progress.
        override fun onError(cur: Int, total: Int, pkgName: String?) {
            // Only logs progress; nothing is stored or reported.
            PhoneManagerLog.debugFormat(
                TAG,
                "onScanProcess $cur/$total, %s", pkgName, 1
            )
        }

        // Scan error for a package.
        override fun onProgress(pkgName: String, errCode: Int) {
            // Only logs the failing package, masked, with its code; the other packages in the scan
            // are unaffected here.
            PhoneManagerLog.warn(
                TAG,
                "onError " + StringUtils.mask(pkgName) + ": " + errCode
            )
        }

        /**
         * Reports buried points as onResult does but stores no rules and leaves the sync time
         * unchanged.
         */
        override fun onCancel() {
            PhoneManagerLog.debug(
                TAG,
                "onCancel"
            )
            sendBuriedPointData("onCancel", syncAll)
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: 1 feature unsupported, 3 switch off,
     * 2 statement not accepted, 4 setup not finished, 5 auto-update not available; 0 means all
     * passed. For example, a device with the switch off and the statement not accepted returns 3.
     * Callers pass non-zero codes to AdDefenderStatistics.reportSyncResult.
     */
    @JvmStatic
    private fun checkSyncPreconditions(context: Context): Int {
        // 0. 加强版是否支持
        if (!FeatureOption.isAdDefenderEnabled()) {
            PhoneManagerLog.debug(TAG, "AdDefender is not Support!")
            return 1
        }

        // 1. 加强版是否开关打开
        if (!AdDefenderSyncManager.isDefenderSwitchOn()) {
            PhoneManagerLog.debug(TAG, "AdDefender is not switch on!")
            return 3
        }

        // 2. 是否同意升级协议
        val userAdvance = AppSettings.isStatementAccepted(context)
        if (!userAdvance) {
            PhoneManagerLog.debug(TAG, "AdDefender is not advanceFunction!")
            return 2
        }

        // 3. 是否开机向导
        if (!FeatureOption.isSetupAndProvisioned(context)) {
            PhoneManagerLog.debug(TAG, "getAdDefenderSyncAllowedCode OpenPhone is not done!")
            return 4
        }

        // 4. 是否开关讯云下发允许升级
        if (!AutoUpdateConfigs.isAutoUpdateAvailable(context, "main_gray_product_auto_update", AutoUpdateConfigs.getAutoUpdateValue(context, "main_gray_product_auto_update"))) {
            PhoneManagerLog.debug(TAG, "AdDefender is not available!")
            return 5
        }
        return 0
    }

    /**
     * Packages matched by xl.b or isOplusPackage, or already present in ScanVirusUtil.getIncrementalInstallingPackages(), are left out of the
     * request.
     */
    private fun getAllInstalledPackages(context: Context): List<PackageInfo> {
        // Packages already in this set are skipped in the loop below.
        val alreadySign = ScanVirusUtil.getIncrementalInstallingPackages()
        if (AppSettings.isStatementAccepted(context)) {
            logInfoName("info_app_list", 0)
        }
        // Flags 0 asks only for basic PackageInfo; the list is then filtered before use.
        val packages = context.packageManager.getInstalledPackages(0)
        val packages2 = mutableListOf<PackageInfo>()
        for (packageInfo in packages) {
            if (PackageUtils.isSystemApp(context, packageInfo.packageName)) continue
            if (isOplusPackage(packageInfo.packageName)) continue
            if (alreadySign.contains(packageInfo.packageName)) continue
            packages2.add(packageInfo)
        }
        return packages2
    }

    /**
     * Always returns ApiKeyProvider.createScanner(), even when the initialization below was
     * skipped because a precondition failed.
     */
    @JvmStatic
    fun getCloudScanner(context: Context): ScanServiceApi {
        PhoneManagerLog.debug(TAG, "getScanner")
        // The scanner must not be touched before the init task finishes. If it still reports
        // uninitialized, initCloudScan() retries, and initCloudScan() only initializes when the preconditions pass.
        FastLoader.awaitTask("VirusSDKInitTask")
        if (!ApiKeyProvider.isInitialized()) {
            initCloudScan(WeakReference(context))
        }
        return ApiKeyProvider.createScanner()
    }

    /**
     * Decides whether a full sync may run. fromWhere 1 always syncs; 2 syncs only when no
     * successful full sync was ever stored (-1); any other value syncs when the last one is not
     * within the past 5 minutes. For example, 2 minutes ago gives 120000, inside 0..300000, so no
     * sync; 10 minutes ago gives 600000, so sync; a clock set back gives a negative difference, so
     * sync.
     */
    private fun shouldSyncNow(context: Context, fromWhere: Int): Boolean {
        if (fromWhere == 1) {
            return true
        }
        val lastTime: Long? = SharedPreferencesUtil.getValue(
            context,
            "ad_defender_last_sync_time", -1L
        )
        if (fromWhere == 2) {
            return lastTime == -1L
        }

        // With no stored time lastTime is -1, so the difference is now + 1 and falls outside the
        // window.
        val timeDiffMillis = System.currentTimeMillis() - lastTime!!
        val interval = 0L..5 * 60 * 1000L
        return timeDiffMillis !in interval
    }

    // Initializes the cloud scan SDK for the current environment.
    override fun initCloudScan(weakContext: WeakReference<Context>) {
        // Preconditions are checked first, so the SDK is not initialized while sync is disallowed;
        // a cleared context also stops here.
        if (!isSyncAvailable(weakContext)) {
            return
        }
        val context = weakContext.get() ?: return
        PhoneManagerLog.debug(
            TAG,
            "initCloudScanSdk"
        )
        // Unrecognized environment strings fall back to RELEASE.
        ApiKeyProvider.init(
            context,
            PhoneManagerLog.isDebugEnabled(),
            when (getEnvType()) {
                "ENV_RELEASE" -> EnvironmentType.RELEASE
                "ENV_TEST" -> EnvironmentType.TEST
                "ENV_PRE_RELEASE" -> EnvironmentType.PRE_RELEASE
                else -> EnvironmentType.RELEASE
            },
            "YOUR_CLOUD_SCAN_APP_KEY"
        )
    }

    // Number of entries changed since the given time.
    override fun countBlockedAdsSince(context: Context, startTime: Long): Int {
        return DataInjector.getRepository(context)
            .countBlockRecordsSince(startTime)
    }

    // Handles removal of an installed package.
    override fun removePackageRules(pkgName: String) {
        // No Job is returned, so callers cannot wait for or cancel the removal.
        GlobalScope.launch(Dispatchers.IO) {
            AdDefenderSyncManager.syncOnPackageRemove(pkgName)
        }
    }

    // Removes all allowed apps.
    override fun removeAllAllowedApps(): Job {
        // The returned Job is the only handle for waiting on or cancelling this work, since the
        // scope is not kept.
        return CoroutineScope(Dispatchers.IO).launch {
            AdDefenderSyncManager.removeAllAllowedApps()
        }
    }

    // Sets the ad defender switch.
    override fun setSwitch(
        isOn: Boolean,
        fromUser: Boolean,
        fromAgreeUserStatement: Boolean
    ): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            AdDefenderSyncManager.setAdDefenderSwitchValue(
                isOn,
                fromUser,
                fromAgreeUserStatement
            )
        }
    }

    // Requests cloud signatures for all installed packages.
    override fun requestAllRules(weakContext: WeakReference<Context>, fromWhere: Int) {
        // Nothing is reported when the context has already been cleared.
        val context = weakContext.get() ?: return
        val result = checkSyncPreconditions(context)
        if (result != 0) {
            // fromWhere is reported as the scene, together with the precondition code.
            AdDefenderStatistics.reportSyncResult(context, fromWhere, result)
            return
        }

        // 5. 判断同步时机是否到了
        if (!shouldSyncNow(context, fromWhere)) {
            // Throttled requests return without reporting a result.
            PhoneManagerLog.debug(TAG, "syncRequestAllCloudSigs from $fromWhere has done return!")
            return
        }

        // 6. 判断同步的 Request 类型是否请求
        val cloudScanRequestType = when (fromWhere) {
            // fromWhere 0 maps to UNRECOGNIZED and is rejected below without a report; any value
            // outside 0..3 becomes RT_OTHER2.
            0 -> AdRuleScanProto.ReqParam.RequestType.UNRECOGNIZED
            1 -> AdRuleScanProto.ReqParam.RequestType.RT_TIMED
            2 -> AdRuleScanProto.ReqParam.RequestType.RT_OPEN
            3 -> AdRuleScanProto.ReqParam.RequestType.RT_OTHER1
            else -> AdRuleScanProto.ReqParam.RequestType.RT_OTHER2
        }
        if (cloudScanRequestType == AdRuleScanProto.ReqParam.RequestType.UNRECOGNIZED) {
            PhoneManagerLog.debug(TAG, "Unexpected Request Type, from NOT_INIT?")
            return
        }
        PhoneManagerLog.debug(TAG, "syncRequestAllCloudSigs from $fromWhere")

        // 7. 获取需要执行数据与执行同步
        val scanner = getCloudScanner(context)
        // Both fields on the shared full-sync listener are overwritten before the scan starts,
        // since its callbacks read them when results arrive.
        syncAllListener.syncScene = fromWhere
        syncAllListener.scanner = scanner
        // Turned into a set of names, so each package is requested once.
        val objectSet = getAllInstalledPackages(context).map { it.packageName }.toSet()
        PhoneManagerLog.debug(TAG, "syncRequestAllCloudSigs " + objectSet.size)
        if (scanner != null) {
            // Full syncs allow 30000 ms here, single-package syncs 5000 ms.
            scanner.scanAdRules(
                context,
                ScanVirusUtil.getOrCreateScanKey(),
                cloudScanRequestType,
                objectSet,
                30000L,
                null,
                syncAllListener
            )
        } else {
            // Code 8 is reported when no scanner is available.
            AdDefenderStatistics.reportSyncResult(context, fromWhere, 8)
        }
    }

    // Requests cloud signatures for a single package.
    override fun requestPackageRules(context: Context, pkg: String) {
        // Uses scene 4 for every report and for the listener, and never calls shouldSyncNow, so
        // single-package requests are not throttled.
        val result = checkSyncPreconditions(context)

        if (result != 0) {
            AdDefenderStatistics.reportSyncResult(context, 4, result)
            return
        }

        // Used only in the log line; the request itself sends just the package name.
        val latestVersionCode = getVersionCode(context, pkg)

        PhoneManagerLog.debug(
            TAG,
            "syncSingleCloudAdDefender pkg:${StringUtils.mask(pkg)}, version:$latestVersionCode"
        )
        // 7. 获取需要执行数据与执行同步
        val scanner = getCloudScanner(context)
        singleAppListener.syncScene = 4
        singleAppListener.scanner = scanner
        if (scanner != null) {
            scanner.scanAdRules(
                context,
                ScanVirusUtil.getOrCreateScanKey(),
                AdRuleScanProto.ReqParam.RequestType.RT_INSTALL,
                setOf(pkg),
                5000L,
                null,
                singleAppListener
            )
        } else {
            AdDefenderStatistics.reportSyncResult(context, 4, 8)
        }
    }

    /**
     * Long-lived listeners shared by every request of their kind: syncAll true for full syncs,
     * false for single packages.
     */
    private val syncAllListener: ScanListener = ScanListener(true)

    private val singleAppListener: ScanListener = ScanListener(false)

    // Whether the ad defender switch is on.
    override fun isSwitchOn() = AdDefenderSyncManager.isDefenderSwitchOn()

    // Removes the given allowed apps.
    override fun removeAllowedApps(pkgList: List<String>): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            AdDefenderSyncManager.removeAllowedApps(pkgList)
        }
    }

    // Adds the given allowed apps.
    override fun syncRules(pkgList: List<String>): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            AdDefenderSyncManager.syncPackageList(pkgList)
        }
    }

    /**
     * True only with a live context and all five preconditions passing; initCloudScan uses it as
     * its gate.
     */
    fun isSyncAvailable(weakContext: WeakReference<Context>): Boolean {
        val context = weakContext.get() ?: return false
        return checkSyncPreconditions(context) == 0
    }

    /**
     * Unlike setSwitch, always passes fromAgreeUserStatement as false and runs in the lazily
     * created shared scope.
     */
    fun setDefenderSwitch(isOn: Boolean, fromUser: Boolean): Job {
        return scope.launch { AdDefenderSyncManager.setAdDefenderSwitchValue(isOn, fromUser, false) }
    }
}
