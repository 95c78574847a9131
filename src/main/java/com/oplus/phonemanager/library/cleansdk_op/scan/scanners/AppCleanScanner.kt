/*
 * Scans one package's leftover data against its own app rules and the shared common rules,
 * returning OpTrashInfo results. scan reports progress and uses the installed version code to
 * decide whether app rules may run. scanInternal then walks the public data, private data and
 * public sdcard areas in that order, each only when SupportConfig enables it and the scan is not
 * cancelled. For the two data areas, scanCombinedRules runs app rules first and common rules
 * second, each pass getting a filter list built from the other rule set. ScannerWeakCache is
 * cleared once the whole scan returns.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.library.cleansdk_op.entities.AppCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.CommonCleanEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity
import com.oplus.phonemanager.library.cleansdk_op.scan.IScanListener
import com.oplus.phonemanager.library.cleansdk_op.trash.OpTrashInfo
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.getVersionCode
import java.io.File

/**
 * Either entity may be null; a null entity adds no rules. noUseTime feeds
 * canUpgradeVariableTrashLevel, where any value of zero or less disables upgrades.
 */
class AppCleanScanner(
    private val context: Context,
    override val packageName: String,
    private val appCleanEntity: AppCleanEntity?,
    private val commonCleanEntity: CommonCleanEntity?,
    private val noUseTime: Int
) : AbsCleanScanner() {
    /**
     * Both data prefixes end in this scanner's packageName, so data-area rule paths resolve under
     * the package's own directory, while sdcard rules start from the shared sdcard root.
     */
    private val publicDataPrefix = PathHelper.publicDataDir + File.separator + packageName
    private val privateDataPrefix = PathHelper.privateDataDir + File.separator + packageName
    private val publicSdcardPrefix = PathHelper.publicSdcardDir

    override val trashCategory: Int = 1

    /**
     * 获取过滤路径列表
     */
    private fun getFilterPaths(rules: List<RuleEntity?>): List<String> {
        // Keeps only the paths of non-null rules whose level is exactly -1; a null rule or a null
        // paths list adds nothing, so an all-null list yields an empty result.
        return rules.flatMap { rule ->
            if (rule != null && rule.level == -1) rule.paths ?: emptyList() else emptyList()
        }
    }

    /**
     * 合并规则扫描，处理apprule和commonrule的合并
     */
    private fun scanCombinedRules(
        prefix: String,
        appRules: List<RuleEntity>?,
        commonRules: List<RuleEntity>?,
        levels: IntArray,
        supportConfig: SupportConfig,
        iScanListener: IScanListener,
        isCancelled: Function0<Boolean>
    ): List<OpTrashInfo> {
        val resultList = mutableListOf<OpTrashInfo>()

        // 1. 处理appRules
        val appRuleTrashInfos = appRules?.let {
            // Common rules' level -1 paths are joined to the prefix, e.g. prefix /p/pkg and path
            // cache give /p/pkg/cache; the list stays null when commonRules is null.
            val filterPaths = commonRules?.let { common ->
                getFilterPaths(common).map { "$prefix${File.separator}$it" }
            }
            scanRules(prefix, it, levels, supportConfig, filterPaths, iScanListener, isCancelled)
        }
        appRuleTrashInfos?.let { resultList.addAll(it) }

        // 2. 处理commonRules
        val commonRuleTrashInfos = commonRules?.let { rules ->
            val filterPaths = mutableListOf<String>().apply {
                // This list is never null: it gathers the app rules' level -1 paths plus every
                // path the app pass returned, and is empty when app rules are absent or disabled.
                appRules?.let { addAll(getFilterPaths(it).map { path -> "$prefix${File.separator}$path" }) }
                appRuleTrashInfos?.let { addAll(toPaths(appRuleTrashInfos)) }
            }
            scanRules(prefix, rules, levels, supportConfig, filterPaths, iScanListener, isCancelled)
        }
        commonRuleTrashInfos?.let { resultList.addAll(it) }

        return resultList
    }

    /**
     * When scanAppRules is false, takeIf turns each app rule set into null, so the data areas run
     * common rules only and the sdcard area is skipped. Cancellation is checked only before each
     * area; once an area starts, stopping depends on the isCancelled passed down to scanRules.
     */
    private fun scanInternal(
        levels: IntArray,
        supportConfig: SupportConfig,
        iScanListener: IScanListener,
        scanAppRules: Boolean,
        isCancelled: Function0<Boolean>,
    ): List<OpTrashInfo> {

        val resultList = mutableListOf<OpTrashInfo>()

        // module 1: publicData (外部数据)
        if (supportConfig.isSupportPublicData && !isCancelled.invoke()) {
            resultList.addAll(
                scanCombinedRules(
                    prefix = publicDataPrefix,
                    appRules = appCleanEntity?.publicDataRules.takeIf { scanAppRules },
                    commonRules = commonCleanEntity?.publicDataRules,
                    levels = levels,
                    supportConfig = supportConfig,
                    iScanListener = iScanListener,
                    isCancelled = isCancelled
                )
            )
        }

        // module 2: privateData (私有数据)
        if (supportConfig.isSupportPrivateData && !isCancelled.invoke()) {
            resultList.addAll(
                scanCombinedRules(
                    prefix = privateDataPrefix,
                    appRules = appCleanEntity?.privateDataRules.takeIf { scanAppRules },
                    commonRules = commonCleanEntity?.privateDataRules,
                    levels = levels,
                    supportConfig = supportConfig,
                    iScanListener = iScanListener,
                    isCancelled = isCancelled
                )
            )
        }

        // module 3: publicSdcard (公有目录)
        if (supportConfig.isSupportPublicSdcard && !isCancelled.invoke()) {
            // Only app rules apply to the sdcard area here, with no filter list; common sdcard
            // rules are scanned by CommonCleanScanner.
            val publicSdcardRules = appCleanEntity?.publicSdcardRules?.takeIf { scanAppRules }
            if (publicSdcardRules != null) {
                val appTrashInfos = scanRules(
                    publicSdcardPrefix,
                    publicSdcardRules,
                    levels,
                    supportConfig,
                    null,
                    iScanListener,
                    isCancelled
                )
                appTrashInfos?.let { resultList.addAll(it) }
            }
        }
        return resultList
    }

    override fun canUpgradeVariableTrashLevel(
        config: SupportConfig, ruleEntity: RuleEntity
    ): Boolean {
        // Returns false whenever noUseTime is zero or negative; otherwise either the low-space
        // check or the no-use-time check on config can allow the upgrade.
        return noUseTime > 0 && (config.canUpgradeByLowSpace(ruleEntity, ::noUseTime)
                || config.canUpgradeByNoUseTime(ruleEntity, ::noUseTime))
    }

    private fun toPaths(trashInfos: List<OpTrashInfo>): MutableList<String> {
        val paths = mutableListOf<String>()
        trashInfos.forEach {
            paths.addAll(it.paths)
        }
        return paths
    }

    override fun scan(
        levels: IntArray,
        config: SupportConfig,
        listener: IScanListener,
        index: Int,
        isCancelled: Function0<Boolean>,
    ): List<OpTrashInfo> {
        listener.onProgressUpdate(packageName, index)

        // The version comes from the entity's packageName, not the scanner's. A null entity, a
        // null package name or a null version code gives 0, which falls below any positive
        // minimum.
        val currentAppVersion = appCleanEntity?.packageName?.let { getVersionCode(context, it) }
            ?: 0L
        val minAppVersion = appCleanEntity?.minAppVersionThreshold?.versionCode?.toLong()
        val canScanPrivateRules = if (minAppVersion != null && currentAppVersion < minAppVersion) {
            PhoneManagerLog.info(TAG, "[scan] ${StringUtils.toLogString(packageName)} appVersion($currentAppVersion) " +
                    "is smaller than minAppVersionThreshold" +
                    "($minAppVersion)! " +
                    "not scan appRules!")
            false
        } else {
            true
        }
        val maxAppVersion = appCleanEntity?.maxAppVersionThreshold?.versionCode?.toLong()
        // This check follows the minimum check, and the flag gates every app rule set, not only
        // private ones. With thresholds 100 and 200, version 150 scans app rules and 90 or 250
        // skips them; a missing threshold never blocks. Common rules run either way.
        val finalScanPrivateRules = if (maxAppVersion != null && currentAppVersion > maxAppVersion) {
            PhoneManagerLog.info(TAG, "[scan] ${StringUtils.toLogString(packageName)} appVersion($currentAppVersion) " +
                    "is higher than maxAppVersionThreshold" +
                    "($maxAppVersion)! " +
                    "not scan appRules!")
            false
        } else {
            canScanPrivateRules
        }

        val result = scanInternal(
            levels = levels,
            supportConfig = config,
            iScanListener = listener,
            scanAppRules = finalScanPrivateRules,
            isCancelled = isCancelled
        )

        // Runs after scanInternal returns, including after a cancelled scan, which returns
        // normally.
        ScannerWeakCache.clear()
        return result
    }

    companion object {
        private const val TAG = "AppCleanScanner"
    }
}
