/*
 * Runs cloud risk scans of installed apps, turns the results into block rules pushed through
 * DataSyncManager, and answers the controller interface's queries about block records and the
 * allowed-app list. The sync entry points run checkSyncPrecondition first, then initScanner, then
 * pass package names to scanActions along with one of two shared ScanListener instances. The
 * listener keeps only actions with a positive evilAction, builds BlockRule entries on a background
 * coroutine and hands them to syncBlockRules. A successful full sync stores a timestamp that
 * shouldSyncAll reads to throttle later full syncs. reportBlockDetailInfo only has something to
 * send after loadBlockRecordList has filled blockRecords.
 */
package com.oplus.phonemanager.grayproduct.data.cloudscan

import android.content.Context
import android.content.pm.PackageInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRule
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudSyncCoordinator
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyCoroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductBlockReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.JitterUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils5
import com.avast.android.sdk.antivirus.partner.obfuscated.ActionScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanServiceApi
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ApiKeyProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.isOplusPackage
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
import com.oplus.cloud.cloudscan.enums.EnvironmentType
import com.oplus.cloud.cloudscan.proto.ActionScanProto
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.grayproduct.block.data.BlockRecordDataManager
import com.oplus.phonemanager.grayproduct.block.entity.AppBlockRecordReport
import com.oplus.phonemanager.grayproduct.data.DataSyncManager
import com.oplus.phonemanager.grayproduct.data.syncer.AbnormalMaintenanceRuleSyncer
import com.oplus.phonemanager.grayproduct.utils.DangerousPermissionUtil
import com.oplus.phonemanager.grayproduct.utils.PrivacyProtectUtil
import com.oplus.phonemanager.pmdtool.getEnvType
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 灰度能力对于云的交互管理处理类
 */
object GrayProductCloudScanner : ScanSettingsController {
    private const val TAG = "GrayProductCloudScanner"

    /**
     * Created on first use on the background dispatcher; the jobs from syncAllLocalDataToSystem
     * and setBlockSwitch run here, and the returned Job lets callers wait for them or cancel them.
     */
    private val scope by lazy { CoroutineScope(DispatcherProvider.background()) }
    /**
     * Both listeners are single shared instances whose fields are reassigned before each scan, so
     * callbacks see the values from the most recent call.
     */
    private var syncAllListener = ScanListener(true)
    private var singleListener = ScanListener(false)

    override fun getAllowedPkgNames(): List<String> {
        // Maps the repository's allowed-app entries to their package names only.
        return DatabaseHolder.createRepository().getAllowedApps().map { it.pkgName }
    }

    override fun getBlockRecordCount(time: Long): Int {
        return BlockRecordDataManager.getBlockRecordCount(time)
    }

    override fun hasBlockDataToShow(context: Context): Boolean {
        // True as soon as any block-count entry exists, with no time bound applied.
        return BlockRecordDataManager.getBlockAppCounts(realAppName = false).isNotEmpty()
    }

    override fun initCloudScan(weakContext: WeakReference<Context>) {
        // If the context has already been collected, the call returns without doing anything.
        val context = weakContext.get() ?: return
        // The SDK is initialised only when every precondition passes, meaning
        // checkSyncPrecondition returned 0.
        if (!isSyncReady(context)) {
            return
        }
        PhoneManagerLog.info(TAG, "initCloudScanSdk")
        // Any environment string other than the two test values maps to RELEASE.
        val environmentType = when (getEnvType()) {
            "ENV_TEST" -> EnvironmentType.TEST
            "ENV_PRE_RELEASE" -> EnvironmentType.PRE_RELEASE
            else -> EnvironmentType.RELEASE
        }
        ApiKeyProvider.init(context, PhoneManagerLog.isDebugEnabled(), environmentType, "YOUR_CLOUD_SCAN_APP_KEY")
    }

    override fun restoreAllowedApps(list: List<String>) {
        // Packages that are no longer installed are dropped; for example, 5 names with 2
        // uninstalled store 3 entries, all with the same current timestamp.
        val validPkgNames = list.filter { pkg ->
            PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), pkg)
        }
        PhoneManagerLog.info(TAG, "restoreAllowedApps() origin size:${list.size}, valid size: ${validPkgNames.size}")
        DatabaseHolder.createRepository().allowApps(validPkgNames, System.currentTimeMillis())
    }

    override fun syncSingleApp(context: Context, pkg: String) {
        // check point 1: 判断是否满足同步条件
        val ruleState = checkSyncPrecondition(context)
        // Any non-zero code from 1 to 5 is reported with source 4, which marks single-app sync,
        // and then the sync stops.
        if (ruleState != 0) {
            GrayProductStatistics.reportSyncRule(context, 4, ruleState)
            return
        }
        PhoneManagerLog.debugFormat(TAG, "syncSingleCloudGrayProduct pkg = %s", pkg, 1)
        val cloudScanner = initScanner(context)
        if (cloudScanner == null) {
            PhoneManagerLog.info(TAG, "syncSingleCloudGrayProduct return")
            return
        }
        // These fields are set before scanActions so the callbacks report source 4 and read buried
        // points from this same scanner.
        singleListener.apply {
            pkgName = pkg
            fromWhere = 4
            this.cloudScanner = cloudScanner
        }
        // Scans only the one package with a 5_000L limit, compared with 30_000L for a full sync;
        // the results arrive later in onResults.
        cloudScanner.scanActions(context, ScanVirusUtil.getOrCreateScanKey(), setOf(pkg), 5_000L, null, singleListener)
    }

    override fun syncAllApps(weakContext: WeakReference<Context>, fromWhere: Int) {
        val context = weakContext.get() ?: return
        // check point 1: 判断是否满足同步条件
        val ruleState = checkSyncPrecondition(context)
        if (ruleState != 0) {
            // The failure is reported under the caller's fromWhere rather than a fixed source.
            GrayProductStatistics.reportSyncRule(context, fromWhere, ruleState)
            return
        }
        // check point 2: 判断是否需要同步
        if (!shouldSyncAll(context, fromWhere)) {
            // Reached when shouldSyncAll declines, for example a source-2 call after a full sync
            // has already succeeded.
            PhoneManagerLog.info(TAG, "syncAllCloudGrayProduct from $fromWhere has done return!")
            return
        }
        PhoneManagerLog.info(TAG, "syncAllCloudGrayProduct from $fromWhere")
        // check point 3: 检查环境
        val cloudScanner = initScanner(context)
        if (cloudScanner == null) {
            PhoneManagerLog.info(TAG, "syncAllCloudGrayProduct return")
            return
        }
        // check point 4: 获取应用列表
        val pkgList = getScanablePackages(context)
        // Collecting into a LinkedHashSet removes duplicate names but keeps the installed-list
        // order, so the log below shows any difference between the two sizes.
        val pkgNames = pkgList.mapTo(LinkedHashSet()) { it.packageName }
        PhoneManagerLog.info(TAG, "syncAllCloudGrayProduct ${pkgList.size}, ${pkgNames.size}")
        // check point 5: 扫描
        syncAllListener.apply {
            this.fromWhere = fromWhere
            this.cloudScanner = cloudScanner
        }
        cloudScanner.scanActions(
            context, ScanVirusUtil.getOrCreateScanKey(), pkgNames, 30_000L, null, syncAllListener
        )
    }

    override fun getBlockedPkgWithPermission(context: Context): Triple<String, Boolean, Boolean>? {
        // This start-of-day value selects today's block records below.
        val todayZeroTime = JitterUtils.getTodayZeroTime(1000L)

        // 已经允许的包名列表
        val repository = DatabaseHolder.createRepository(context)
        // Apps the user has allowed are filtered out of today's records even if they were blocked.
        val allowList = repository.getAllowedPkgNameList()

        // 今天的拦截记录
        val allTodayBlockList = BlockRecordDataManager.getBlockAppCounts(todayZeroTime, false)

        // 未允许的今天的拦截记录
        val todayBlockList = allTodayBlockList.filter { it.pkgName !in allowList }
        PhoneManagerLog.info(TAG, "todayZeroTime:$todayZeroTime, todayBlockList:$todayBlockList")

        // Returns null when nothing was blocked today or every blocked app is in the allowed list.
        if (todayBlockList.isEmpty()) {
            return null
        }

        // todo performance
        val openablePkgList = PrivacyProtectUtil.findOpenablePackages(
            context, todayBlockList.map { it.pkgName }
        )

        // 找到第一个满足条件的记录
        val targetRecord = todayBlockList.toList().firstNotNullOfOrNull { record ->
            val grantedPermission = DangerousPermissionUtil.areDangerousPermissionsGranted(
                context, record.pkgName
            )
            // Looks the package up in the openable list, which is computed once for all records
            // rather than once per record.
            val openable = record.pkgName in openablePkgList

            // A record qualifies if either condition holds, and the first match in list order
            // wins; if A has neither and B has permissions granted, the result is (B, true,
            // false).
            if (grantedPermission || openable) {
                // The masked message is built inside the lambda, only when debugLazy evaluates it.
                PhoneManagerLog.debugLazy(TAG) {
                    buildBlockMessage(
                        record, grantedPermission, openable
                    )
                }
                Triple(record.pkgName, grantedPermission, openable)
            } else {
                null
            }
        }
        return targetRecord
    }

    override fun syncAllLocalDataToSystem(context: Context, from: Int): Job {
        return scope.launch(DispatcherProvider.background()) {
            // Does nothing when the gray-product feature is off.
            if (!FeatureOption.isGrayProduct()) return@launch

            // only check when V1
            if (from == 1 && !GrayProductFeature.isGrayProductV1Available()) {
                // The V1 availability check applies only when from is 1; other sources skip it.
                PhoneManagerLog.info(TAG, "syncAllLocalDataToSystem no need sync")
                return@launch
            }
            val ruleList = DatabaseHolder.createRepository().getBlockRules()
            // Pushes every stored rule with an empty control list and syncAll set to true.
            val controlList = emptyList<String>()
            val success = DataSyncManager.syncBlockRules(
                ruleList, controlList, true
            )
            PhoneManagerLog.info(TAG, "syncAllLocalDataToSystem size=${ruleList.size}, success=$success")
        }
    }

    override fun setBlockSwitch(
        isOn: Boolean, fromUser: Boolean, fromAgreeUserStatement: Boolean
    ): Job {
        // Runs on the scope's background dispatcher, so the caller is not blocked.
        return scope.launch {
            DataSyncManager.setBlockingSwitchValue(isOn, fromUser, fromAgreeUserStatement)
        }
    }

    //拦截结果上报云侧
    private var blockRecords: ArrayList<AppBlockRecordReport>? = null
    override fun reportBlockDetailInfo() {
        PhoneManagerLog.info(TAG, "reportBlockDetailInfo")
        // Does nothing while blockRecords is null, that is, before loadBlockRecordList has run.
        blockRecords?.forEach {
            GrayProductBlockReporter.reportBlockDetailInfo(it)
        }
    }

    override fun refreshScanData(context: Context) {
        CloudSyncCoordinator.getInstance().refresh(context)
    }

    override fun isAbnormalRuleAbilitySupported(context: Context): Boolean {
        return AbnormalMaintenanceRuleSyncer.isBlockAbilitySupport(context)
    }

    /**
     * removeBlockRecord is part of the message string passed to debugFormat, so it always runs
     * even when debug output is off; the package is then removed from the allowed list as well.
     */
    override fun removeBlockRecord(pkgName: String) {
        // 删除拦截记录
        PhoneManagerLog.debugFormat(
            TAG, "remove record for %s, res: " + BlockRecordDataManager.removeBlockRecord(pkgName), pkgName, 1
        )

        // 从允许列表中移除
        DatabaseHolder.createRepository().disallowApps(listOf(pkgName))
    }

    override fun reportSyncFailure(context: Context, from: Int, errorCode: Int) {
        // The caller's errorCode is reported in the same slot as a precondition state.
        GrayProductStatistics.reportSyncRule(context, from, errorCode)
    }

    override fun loadBlockRecordList() {
        PhoneManagerLog.info(TAG, "loadBlockRecordList")
        blockRecords?.clear()
        // The previous list is cleared before the field is replaced with the recent-report list.
        blockRecords = BlockRecordDataManager.getRecentReportList() as ArrayList<AppBlockRecordReport>
    }

    private fun buildBlockMessage(
        record: AppBlockCountRecord, grantedPermission: Boolean, openable: Boolean
    ): String {
        // Package and app names are masked before they go into the log text.
        return "permission: ${StringUtils.mask(record.pkgName)}|${
            StringUtils.mask(record.appName)
        }|${record.blockCount} times blocked, dangerous permission:$grantedPermission, pp openable:$openable"
    }

    private fun getScanablePackages(context: Context): List<PackageInfo> {
        val incrementList = ScanVirusUtil.getIncrementalInstallingPackages()
        // The statistics event is logged only after the user statement has been accepted.
        if (AppSettings.isStatementAccepted(context)) {
            logInfoName("info_app_list", 0)
        }
        // Flags of 0 request basic package info only.
        val installedList = context.packageManager.getInstalledPackages(0)
        // 过滤掉系统应用 && 欧加应用 && 正在安装的增量应用
        return installedList.filter {
            // Keeps a package only if it is not a system or updated system app, is not matched by
            // isOplusPackage and is not being installed incrementally.
            !PackageUtils5.isSystemOrUpdatedSystemApp(
                context, it.packageName
            ) && !isOplusPackage(it.packageName) && !incrementList.contains(
                it.packageName
            )
        }
    }

    /**
     * 检查灰产同步的前置条件
     *
     * @return 数值错误类型  0 正常、1 不支持、2 未进入高级模式、3 灰产开关 false、4 未经过 OOBE、5 接口关闭
     */
    private fun checkSyncPrecondition(context: Context): Int {
        // Checks run in order and the first failure decides the code; for example, a supported
        // feature with the statement accepted but the switch off returns 3 even if setup is also
        // unfinished.
        return when {
            !FeatureOption.isGrayProduct() -> {
                PhoneManagerLog.info(TAG, "GrayProduct is not Support!")
                1
            }

            !AppSettings.isStatementAccepted(context) -> {
                PhoneManagerLog.info(TAG, "GrayProduct is not advanceFunction!")
                2
            }

            !DataSyncManager.isFeatureEnabled() -> {
                PhoneManagerLog.info(TAG, "GrayProduct is not switch on!")
                3
            }

            !FeatureOption.isSetupAndProvisioned(context) -> {
                PhoneManagerLog.info(TAG, "isGrayProductSyncAllowed() OpenPhone is not done!")
                4
            }

            // The same config key is used both to read the current value and to test whether auto
            // update is available.
            !AutoUpdateConfigs.isAutoUpdateAvailable(
                context,
                "main_gray_product_auto_update",
                AutoUpdateConfigs.getAutoUpdateValue(context, "main_gray_product_auto_update")
            ) -> {
                PhoneManagerLog.info(TAG, "GrayProduct is not available!")
                5
            }

            else -> 0
        }
    }

    /**
     * 是否满足灰产同步的前置条件
     *
     * @return 是否合适
     */
    private fun isSyncReady(context: Context): Boolean {
        return checkSyncPrecondition(context) == 0
    }

    fun initScanner(context: Context): ScanServiceApi? {
        // Blocks until the VirusSDKInitTask loader task has finished.
        FastLoader.awaitTask("VirusSDKInitTask")

        // Initialises on demand; if the preconditions fail, initCloudScan returns early, and
        // callers stop when createScanner returns null.
        if (!ApiKeyProvider.isInitialized()) {
            initCloudScan(WeakReference(context))
        }
        return ApiKeyProvider.createScanner()
    }

    private fun shouldSyncAll(context: Context, fromWhere: Int): Boolean {
        // Source 1 always triggers a full sync.
        if (fromWhere == 1) {
            return true
        }
        // 上次同步的时间
        val lastSyncTime = SharedPreferencesUtil.getLong(
            context, "gray_product_last_sync_time", -1L
        )
        // 仅在从未同步过时同步
        if (fromWhere == 2) {
            // Source 2 syncs only while no full sync has ever succeeded, since -1 is the default
            // value.
            return lastSyncTime == -1L
        }
        // 距上次同步不超过 5 分钟则不再同步
        val elapsed = System.currentTimeMillis() - lastSyncTime!!
        // Other sources skip the sync if the last one was 0 to 300000 ms ago; 120000 ms ago gives
        // false, while 400000 ms ago or a negative gap from a clock change gives true.
        if (elapsed in 0L..5 * 60 * 1000L) {
            return false
        }
        return true
    }

    /**
     * 云查询的回调
     */
    open class ScanListener(
        private val syncAll: Boolean
    ) : ActionScanListener {
        // from 4 only
        var pkgName: String? = null

        /**
         * Reported as the source in reportSyncRule when results arrive.
         */
        var fromWhere: Int = 0

        /**
         * Used only to fetch buried points in sendBuriedPointData.
         */
        var cloudScanner: ScanServiceApi? = null

        override fun onComplete() {
            PhoneManagerLog.info(TAG, "onScanStarted")
        }

        override fun onResults(result: Map<String, List<ActionScanProto.ActionResult>>?) {
            PhoneManagerLog.info(TAG, "onScanFinished ${result?.size}, $syncAll")

            // BI 埋点 云扫描附属信息
            sendBuriedPointData("onScanFinished", syncAll)

            // Success, state 0, is reported as soon as results arrive, before the rules are built
            // or synced.
            GrayProductStatistics.reportSyncRule(BaseApplication.getAppContext(), fromWhere, 0)
            // Rule building and syncing run off the callback thread.
            EmptyCoroutineScope.launch(DispatcherProvider.background()) {
                val ruleList = mutableListOf<BlockRule>()

                // 不在排序范围内的化认为是可信应用
                val controlList = mutableListOf<String>()
                result?.entries?.forEach {
                    // Entries with an empty package name are ignored.
                    if (it.key.isEmpty()) return@forEach
                    // Only actions with a positive evilAction count as risky.
                    val actionResults = it.value.filter { action -> action.evilAction > 0 }
                    if (actionResults.isEmpty()) {
                        // Clean packages go into the control list only during single-app sync; a
                        // full sync sends only rules.
                        if (!syncAll) {
                            controlList.add(it.key)
                        }
                        return@forEach
                    }
                    // One BlockRule is made per risky action, so a package with two such actions
                    // produces two rules.
                    actionResults.forEach { action ->
                        val blockRule = BlockRule(
                            pkgName = it.key, riskType = action.evilAction, componentList = action.componentList.map { com ->
                                com.conName
                            }, forbidType = action.forbidType, riskActionStr = action.evilActionStr, riskLevel = action.evilLevel
                        )

                        // write statistics bi log
                        if (AppSettings.isStatementAccepted(BaseApplication.getAppContext())) {
                            // One statistics event is logged per rule, and only once the statement
                            // has been accepted.
                            logInfoName("info_malicious_app_number_securepay", 4)
                        }
                        ruleList.add(blockRule)
                    }
                }
                // syncAll tells DataSyncManager whether this rule set covers a full scan or a
                // single app.
                val success = DataSyncManager.syncBlockRules(ruleList, controlList, syncAll)
                PhoneManagerLog.info(TAG, "onScanFinished size = ${ruleList.size}, success = $success")

                // 只有全部扫描成功才记录同步的时间戳
                if (success && syncAll) {
                    // This timestamp is what shouldSyncAll reads to throttle the next full sync.
                    SharedPreferencesUtil.putLong(
                        BaseApplication.getAppContext(), "gray_product_last_sync_time", System.currentTimeMillis()
                    )
                }
            }
        }

        override fun onProgress(cur: Int, total: Int, pkgName: String?) {
            PhoneManagerLog.debugFormat(TAG, "onScanProcess $cur/$total, %s", pkgName, 1)
        }

        override fun onError(pkgName: String, errCode: Int) {
            // The package name is masked before it is logged.
            PhoneManagerLog.warn(TAG, "onError ${StringUtils.mask(pkgName)}: $errCode")
        }

        override fun onCancel() {
            PhoneManagerLog.info(TAG, "onCancel")
            // A cancelled scan still sends buried points, but it builds no rules and reports no
            // statistics.
            sendBuriedPointData("onCancel", syncAll)
        }

        private fun sendBuriedPointData(callScene: String, syncAll: Boolean) {
            val cloudScan = cloudScanner
            if (cloudScan == null) {
                // Without a scanner, nothing is reported and only the scene is logged.
                PhoneManagerLog.info(
                    TAG,
                    "sendBuriedPointData[cloud scan buried] from gray sync scene[${callScene}], synAll=$syncAll, cloud scanner is null"
                )
            } else {
                val dataMap = cloudScan.getBuriedPoints()
                PhoneManagerLog.info(
                    TAG,
                    "sendBuriedPointData[cloud scan buried] from gray sync scene[${callScene}], syncAll=$syncAll, size is ${dataMap?.size}"
                )
                // Each buried-point map is sent as its own custom event.
                dataMap?.forEach { dataItemMap ->
                    StatisticsReporter.reportCustomEvent(
                        BaseApplication.getAppContext(), "20092", "cloudscan_abnormal_info", dataItemMap
                    )
                }
            }
        }
    }
}
