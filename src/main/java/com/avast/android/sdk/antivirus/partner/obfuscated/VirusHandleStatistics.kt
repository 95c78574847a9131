/*
 * Keeps virus-handling statistics in one private SharedPreferences file. It holds counters for
 * uninstall, control, allow and disallow actions, plus a set of "package;cert" entries for
 * installed apps that scans found infected. The record methods update this store as the user acts
 * or a scan finishes. sendStatisticsAndReset sorts each stored app into uninstalled, locally
 * allowed, controlled, still risky or turned safe, reports every count as one custom event, then
 * clears the store and seeds the next round.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity

/**
 *  用于对用户的操作进行统计
 * 1 添加到白名单的次数
 * 2 移出白名单的次数
 * 3 卸载应用的次数(一次一个或一次多个)
 * 4 一键管控应用的次数
 *
 */
class VirusHandleStatistics private constructor(context: Context) {

    companion object{
        @Volatile
        private var instance: VirusHandleStatistics? = null

        /**
         * Double-checked locking: once the volatile field is set, the lock is skipped, and only
         * the first caller's Context is used to open the preferences.
         */
        @JvmStatic
        fun getInstance(context: Context): VirusHandleStatistics {
            return instance ?:synchronized(VirusHandleStatistics::class.java){
                instance?: VirusHandleStatistics(context).also {
                    instance =it
                }
            }
        }
    }

    /**
     * Mode 0 is private mode.
     */
    private val sp = context.getSharedPreferences("_virus_handle_statistics", 0)

    /**
     * @return pkgName certMD5
     */
    private fun loadVirusApps(): List<Pair<String, String>> {
        // Splits each entry at its first ';' and drops entries where no ';' exists or it is the
        // last character: "a.b;" is skipped, while "a.b;c;d" gives (a.b, c;d). A missing set
        // yields an empty list.
        return sp.getStringSet(KEY_VIRUS_APP_SET, null)?.mapNotNull {
            val sepIndex = it.indexOf(";")
            if (sepIndex >= 0 && sepIndex < it.length-1){
                it.substring(0, sepIndex) to  it.substring(sepIndex+1, it.length )
            } else {
                null
            }
        } ?: emptyList()
    }

    /**
     * @param appList [pkgName -> certMD5]
     */
    private fun saveVirusApps(appList: Collection<Pair<String, String>>) {
        val stringSet = toStringSet(appList)
        sp.edit().putStringSet(KEY_VIRUS_APP_SET, stringSet).apply()
    }

    /**
     * Reverse of the split in loadVirusApps; duplicate pairs collapse into one entry in the set.
     */
    private fun toStringSet(appList: Collection<Pair<String, String>>): Set<String> {
        return HashSet<String>().apply {
            for (pair in appList) {
                add("${pair.first};${pair.second}")
            }
        }
    }

    /**
     * 增加加入白名单的次数
     */
    fun recordAllowedVirusApp() {
        PhoneManagerLog.debug(TAG, "recordAllowVirusApp")
        // A missing counter reads as 0, so the first call stores 1.
        sp.edit().putInt(
            KEY_ADDED_TO_ALLOW_LIST_APP_COUNT,
            sp.getInt(KEY_ADDED_TO_ALLOW_LIST_APP_COUNT, 0) + 1
        ).apply()
    }

    /**
     * 增加一键管控风险应用的次数
     */
    fun recordControlVirusApp() {
        PhoneManagerLog.debug(TAG, "recordControlVirusApp")
        sp.edit().putInt(
            KEY_CONTROL_APP_COUNT,
            sp.getInt(KEY_CONTROL_APP_COUNT, 0) + 1
        ).apply()
    }

    /**
     * 增加取消白名单的次数
     */
    fun recordDisallowVirusApp(appCount: Int) {
        PhoneManagerLog.debug(TAG, "recordDisallowVirusApp count=$appCount")
        // Adds appCount rather than 1, so removing 3 apps at once from a stored 5 gives 8.
        sp.edit().putInt(
            KEY_REMOVE_FROM_ALLOW_LIST_APP_COUNT,
            sp.getInt(KEY_REMOVE_FROM_ALLOW_LIST_APP_COUNT, 0) + appCount
        ).apply()
    }

    /**
     * 记录扫描病毒结果
     * 存储在本地, 能够回溯是否卸载过
     */
    fun recordScanFinish(resultList: List<OplusScanResultEntity>?) {
        // Keeps only installed entries that have a virus; a null list is treated as empty.
        val result = resultList?.mapNotNull {
            if (it.isInstalled && it.hasVirus()) {
                it.pkgName to it.certMD5
            } else {
                null
            }
        } ?: emptyList()
        PhoneManagerLog.debug(TAG, "recordScanFinish result size=${result.size}")
        // An empty result leaves the stored set untouched.
        if (result.isEmpty()) {
            return
        }
        val previous = loadVirusApps()
        // union drops exact duplicate pairs, but the same package seen with a new cert is kept
        // once per cert.
        val mergedList = result.union(previous)
        saveVirusApps(mergedList)
        PhoneManagerLog.debug(TAG, "recordScanFinish merged results size=${mergedList.size}")
    }

    /**
     * 增加卸载应用的次数
     */
    fun recordUninstallVirusApp() {
        PhoneManagerLog.debug(TAG, "recordUninstallVirusApp")
        sp.edit().putInt(
            KEY_UNINSTALL_APP_COUNT,
            sp.getInt(KEY_UNINSTALL_APP_COUNT, 0) + 1
        ).apply()
    }

    fun recordUninstallVirusApps(count: Int) {
        PhoneManagerLog.debug(TAG, "recordUninstallVirusApp")
        sp.edit().putInt(
            KEY_UNINSTALL_APP_COUNT,
            sp.getInt(KEY_UNINSTALL_APP_COUNT, 0) + count
        ).apply()
    }

    fun sendStatisticsAndReset(context: Context) {
        val detectedAppList = loadVirusApps()
        val detectedSize = detectedAppList.size
        // An app counts as installed only if its current signature hash still equals the stored
        // cert; a reinstall with another signature falls into the uninstalled list.
        val (installedAppList, uninstalledAppList) =
            detectedAppList.partition {
                PackageUtils.isPackageInstalled(context, it.first)
                        && PathUtils2.getSignatureHash(context, it.first) == it.second
            }

        // Only local-type allowed entries are kept, as (package, cert) pairs, so installed pairs
        // can be matched by set lookup.
        val allowedAppSet = RiskRepositoryProvider.getUserAllowedAppRepository().getDistinctAllowedApps()
            .mapNotNullTo(HashSet<Pair<String, String>>()) {
                if (it.isLocalType) it.pkgName to it.certMd5 else null
            }

        val (allowedAppList, notAllowedAppList) =
            installedAppList.partition { it in allowedAppSet }

        // Counts every local allowed app, not just the stored ones; it becomes next round's
        // start_allow_count.
        val allowedAppSize = allowedAppSet.size

        val gpmControlledAppList = GrayProductFeature.getAppControlledAppList(context).toSet()

        // Control is matched by package name alone, ignoring the cert.
        val (existsControlAppList, nonControlledAppList) =
            notAllowedAppList.partition { pair -> gpmControlledAppList.any { it == pair.first } }

        val gpmControlledAppSize = gpmControlledAppList.size

        /**
         * 开始计算发生变化应用的数量
         */
        val infectedAppDao = RiskRepositoryProvider.getInfectedAppManager(context)

        val deviceVirus = infectedAppDao.getInstalledSortedApps().mapTo(HashSet()) {
            (it.appIdentify ?: "") to it.certMd5
        }

        // For example, 5 stored apps with 1 uninstalled, 1 allowed and 1 controlled leave 2
        // uncontrolled; if one is still in deviceVirus, still_virus=1 and turn_safe=1.
        val (stillVirusApp, turnSafeApp) =
            nonControlledAppList.partition { it in deviceVirus }

        // 当前风险应用列表
        val currentVirus = infectedAppDao.getSortedInfectedApps().filter {
            PackageUtils.isPackageInstalled(context,it.appIdentify) &&
                    it.isRiskyAtLevel()
        }

        val nowVirusFinal = currentVirus.size
        val turnSafeFinal = turnSafeApp.size
        val stillVirusFinal = stillVirusApp.size

        // These totals have built up since the last reset; before any reset the start_* values
        // read as 0.
        val deleteCount = sp.getInt(KEY_UNINSTALL_APP_COUNT, 0)
        val autoControlCount = sp.getInt(KEY_CONTROL_APP_COUNT, 0)
        val allowCount = sp.getInt(KEY_ADDED_TO_ALLOW_LIST_APP_COUNT, 0)
        val disallowCount = sp.getInt(KEY_REMOVE_FROM_ALLOW_LIST_APP_COUNT, 0)

        val startTime = sp.getLong(KEY_STATISTICS_START_TIME, 0)
        val startVirusCount = sp.getInt(KEY_STATISTICS_START_VIRUS_APP_COUNT, 0)
        val startVirusShowCount = sp.getInt(KEY_STATISTICS_START_VIRUS_APP_SHOW_COUNT, 0)
        val startAllowedCount = sp.getInt(KEY_STATISTICS_START_ALLOWED_COUNT, 0)
        val startControlledCount = sp.getInt(KEY_STATISTICS_START_CONTROLLED_COUNT, 0)

        val logMap = HashMap<String, String>().apply {
            put(LOG_TOTAL_COUNT_KEY, detectedSize.toString())//本次扫描出的病毒总数量
            put(LOG_UNINSTALLED_COUNT_KEY, uninstalledAppList.size.toString())//本次扫描出的病毒已卸载数量
            put(LOG_ALLOWED_KEY, allowedAppList.size.toString())//本次扫描出的已加入白名单数量
            put(LOG_CONTROLLED_KEY, existsControlAppList.size.toString())//本次扫描出的病毒已管控数量
            put(LOG_STILL_VIRUS_KEY, stillVirusFinal.toString())//本次扫描出的病毒仍然存在的数量
            put(LOG_TURN_SAFE_KEY, turnSafeFinal.toString())//本次扫描出的病毒已经变成安全应用数量
            put(LOG_NOW_VIRUS_KEY, nowVirusFinal.toString())//当前已安装且仍有风险的应用数量

            put(LOG_PAGE_UNINSTALL_KEY, deleteCount.toString())//手动卸载病毒应用次数
            put(LOG_PAGE_CONTROL_KEY, autoControlCount.toString())//手动一键管控病毒应用次数
            put(LOG_PAGE_ALLOW_KEY, allowCount.toString())//手动加入白名单病毒应用次数
            put(LOG_PAGE_DISALLOW_KEY, disallowCount.toString())//手动移出白名单病毒应用次数
            put(LOG_START_TIME_KEY, startTime.toString())//本轮统计开始时间
            put(LOG_START_COUNT_KEY, startVirusCount.toString())//统计开始时的病毒总数量
            put(LOG_START_SHOW_COUNT_KEY, startVirusShowCount.toString())//统计开始时的病毒显示的数量
            put(LOG_START_ALLOW_COUNT_KEY, startAllowedCount.toString())//统计开始时已加入白名单数量
            put(LOG_START_CONTROL_COUNT_KEY, startControlledCount.toString())//统计开始时已管控数量
        }

        PhoneManagerLog.info(TAG, "sendStatisticsAndReset, logMap=$logMap")

        // Reporting happens before clearing, so if it throws, nothing is reset.
        StatisticsReporter.reportCustomEvent(context, "20092", "virus_handle_statistics", logMap)
        // 清空统计存储并且记录本轮统计的开始时间

        val editor = sp.edit().clear()

        // Equals the stillVirusApp pairs, taken from deviceVirus.
        val mergedSet = deviceVirus.filter {
            nonControlledAppList.contains(it)
        }

        editor
            .putStringSet(KEY_VIRUS_APP_SET, toStringSet(mergedSet))
            .putLong(KEY_STATISTICS_START_TIME, System.currentTimeMillis())
            .putInt(KEY_STATISTICS_START_VIRUS_APP_COUNT, nowVirusFinal)
            .putInt(KEY_STATISTICS_START_VIRUS_APP_SHOW_COUNT, stillVirusApp.size)
            .putInt(KEY_STATISTICS_START_ALLOWED_COUNT, allowedAppSize)
            .putInt(KEY_STATISTICS_START_CONTROLLED_COUNT, gpmControlledAppSize)
            .apply()
    }
}

/**
 * Preference keys; renaming one orphans values already stored under the old name.
 */
private const val TAG = "VirusHandleStatistics"
private const val KEY_ADDED_TO_ALLOW_LIST_APP_COUNT = "added_to_allow_list_app_count"
private const val KEY_REMOVE_FROM_ALLOW_LIST_APP_COUNT = "remove_from_allow_list_app_count"
private const val KEY_UNINSTALL_APP_COUNT = "uninstall_app_count"
private const val KEY_CONTROL_APP_COUNT = "control_app_count"
private const val KEY_VIRUS_APP_SET = "virus_app_set"
private const val KEY_STATISTICS_START_TIME = "statistics_start_time"
private const val KEY_STATISTICS_START_VIRUS_APP_COUNT = "statistics_start_virus_app_count"
private const val KEY_STATISTICS_START_VIRUS_APP_SHOW_COUNT = "statistics_start_virus_app_show_count"
private const val KEY_STATISTICS_START_ALLOWED_COUNT = "statistics_start_allowed_count"
private const val KEY_STATISTICS_START_CONTROLLED_COUNT = "statistics_start_controlled_count"

private const val LOG_TOTAL_COUNT_KEY = "total"
private const val LOG_UNINSTALLED_COUNT_KEY = "uninstalled"
private const val LOG_ALLOWED_KEY = "allowed"
private const val LOG_CONTROLLED_KEY = "controlled"
private const val LOG_STILL_VIRUS_KEY = "still_virus"
private const val LOG_TURN_SAFE_KEY = "turn_safe"
private const val LOG_NOW_VIRUS_KEY = "now_virus"

private const val LOG_PAGE_UNINSTALL_KEY = "page_uninstall"
private const val LOG_PAGE_CONTROL_KEY = "page_control"
private const val LOG_PAGE_ALLOW_KEY = "page_allow"
private const val LOG_PAGE_DISALLOW_KEY = "page_disallow"
private const val LOG_START_TIME_KEY = "start_time"
private const val LOG_START_COUNT_KEY = "start_count"
private const val LOG_START_SHOW_COUNT_KEY = "start_show_count"
private const val LOG_START_ALLOW_COUNT_KEY = "start_allow_count"
private const val LOG_START_CONTROL_COUNT_KEY = "start_control_count"
