/*
 * Collects per-app battery drain and mobile-data usage for day, week and month windows, publishes
 * the results through LiveData, and raises usage warning notifications. getAppUsageData is the
 * entry point: on a background coroutine, under a mutex, it either reposts lastResult or loads
 * battery stats and net stats. Battery stats go through loadBatteryUsageStats,
 * aggregateBatteryUsage and queryBatteryUsageRecords. Net stats go through
 * loadNetUsageSummaryStats, loadNetUsageStats, queryAndFillNetUsage and fillNetUsageWithUids. Each
 * per-app list is cut to six entries and then topped up with installed preset packages at zero
 * usage. State shared between calls is lastResult, isSyncing, the weak icon cache and
 * installedPresetPackages, which is filled once when the object is first used.
 */
package com.oplus.phonemanager.appmanager

import com.oplus.phonemanager.R
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.lifecycle.LiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import androidx.lifecycle.MutableLiveData
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryBucketUsage
import com.avast.android.sdk.antivirus.partner.obfuscated.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageData
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryEntityRaw
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AppPowerUsage
import com.avast.android.sdk.antivirus.partner.obfuscated.NetUsageStats
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryUsageReader
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DateFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryUsageStats
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.Bucket
import com.avast.android.sdk.antivirus.partner.obfuscated.BucketData
import com.oplus.phonemanager.appmanager.utils.BucketUtils
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.netusage.NetUsageUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * As a Kotlin object, its init block runs on first access, so installedPresetPackages reflects
 * what was installed at that moment; nothing shown here refills it later.
 */
object AppUsageStatsHelper {
    private const val TAG = "AppUsageStatsHelper"
    /**
     * Number of app slots per range for both battery and net lists; top lists are cut to this size
     * and padded up to it.
     */
    private const val MAX_APP_SUM = 6
    /**
     * Width of each battery bucket, 1,800,000 ms; window starts are generated at this step.
     */
    private const val THIRTY_MINUTES = 30 * 60 * 1000L
    /**
     * Category given to every Bucket built in queryBatteryUsageRecords, so buckets differ only by
     * time fields.
     */
    private const val USAGE_BATTERY_CATEGORY = "battery"

    /**
     * Bitmaps are held weakly, so an entry can be collected and is then reloaded on the next
     * getCachedAppIcon call; the concurrent map tolerates lookups from parallel coroutines.
     */
    private val appIconCache: ConcurrentHashMap<String, WeakReference<Bitmap>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Candidate filler apps; only those installed at init time reach installedPresetPackages, and
     * the order here is the order in which slots are filled.
     */
    private val presetPackages = arrayOf(
        "com.android.browser",
        "com.coloros.browser",
        "com.heytap.browser",
        "com.coloros.gallery3d",
        "com.android.contacts",
        "com.coloros.phonemanager",
        "com.oplus.phonemanager",
        "com.android.settings",
        "com.oppo.camera",
        "com.oplus.camera",
        "com.google.android.dialer",
        "com.android.chrome"
    )
    /**
     * Holds the net and battery results of the last full run; the net part's timestamp drives the
     * 2- and 5-minute reuse windows, and a null net part makes every later run load fresh data.
     */
    private var lastResult: Pair<NetUsageStats?, BatteryUsageStats?>? = null
    /**
     * Receives lastResult when cached data is served, and again with the refreshed pair at the end
     * of that same run.
     */
    private val _combinedUsageLiveData = MutableLiveData<Pair<NetUsageStats?, BatteryUsageStats?>>()
    private val _batteryUsageLiveData = MutableLiveData<BatteryUsageStats>()
    private val _netUsageLiveData = MutableLiveData<NetUsageStats>()
    /**
     * Fed early in a fresh UI run with totals-only stats, or with zero-usage preset entries when
     * usage permission is missing, before the slower per-UID query finishes.
     */
    private val _netUsageSnapshotLiveData = MutableLiveData<NetUsageStats>()
    /**
     * Set true when a fresh, uncached UI run starts loading, and false once the snapshot is posted
     * or the permission is found missing.
     */
    private val _notificationFlagLiveData = MutableLiveData<Boolean>()
    val combinedUsageLiveData: LiveData<Pair<NetUsageStats?, BatteryUsageStats?>>
        get() = _combinedUsageLiveData
    val batteryUsageLiveData: LiveData<BatteryUsageStats>
        get() = _batteryUsageLiveData
    val netUsageLiveData: LiveData<NetUsageStats>
        get() = _netUsageLiveData
    val netUsageSnapshotLiveData: LiveData<NetUsageStats>
        get() = _netUsageSnapshotLiveData
    val notificationFlagLiveData: LiveData<Boolean>
        get() = _notificationFlagLiveData
    var isSyncing = false  //true 是取的缓存数据
    /**
     * Serialises the whole body of each getAppUsageData run; the optional 5 s delay happens before
     * locking, so a waiting call does not hold the lock.
     */
    private val syncMutex = Mutex()

    /**
     * Created on first use; supplies thresholds, last-shown times and the notifications
     * themselves.
     */
    private val notificationHelper by lazy {
        AppUsageNotificationHelper()
    }

    /**
     * Filled only by initInstalledPresetPackages and read by pickUnusedPresetPackages.
     */
    private val installedPresetPackages = ArrayList<String>()

    /**
     * 初始化方法块，在类被实例化时执行。
     */
    init {
        // Reads BaseApplication.appContext, so the application context must be set before this
        // object is first touched.
        initInstalledPresetPackages()
    }

    /**
     * 填充网络使用统计数据中的应用槽位信息。
     * [netUsageStats] 网络使用统计对象
     * [context] 应用上下文
     * [installedPackages] 已安装的应用程序包信息映射
     */
    private fun padNetAppSlots(
        netUsageStats: NetUsageStats,
        context: Context,
        installedPackages: Map<String, PackageInfo>
    ) {
        // Slots 0, 1 and 2 are the day, week and month ranges, as assigned in fillNetUsageTotals;
        // for example, a slot holding 4 apps gets needFillCnt 2.
        intArrayOf(0, 1, 2).forEach {
            val needFillCnt = MAX_APP_SUM - netUsageStats.appPkgNameList[it].size
            // A slot that already holds six or more entries is left unchanged.
            if (needFillCnt <= 0) {
                return@forEach
            }
            // May return fewer names than requested when few presets are unused, so a slot can end
            // up with fewer than six entries.
            val availablePkgList: List<String> =
                pickUnusedPresetPackages(needFillCnt, netUsageStats.appPkgNameList[it])
            netUsageStats.appPkgNameList[it].addAll(availablePkgList)
            // The four per-slot lists grow in step, so index i refers to the same app in each; a
            // filler whose label is not found gets an empty name.
            netUsageStats.appIconList[it].addAll(availablePkgList.map { app ->
                getCachedAppIcon(app, installedPackages[app])
            })
            netUsageStats.appNameList[it].addAll(availablePkgList.map { app ->
                getAppLabel(context, app) ?: ""
            })
            // Filler entries carry zero usage, so they never cross the single-app traffic
            // threshold.
            netUsageStats.appUsageValueList[it].addAll(availablePkgList.map {
                0L
            })
        }
    }

    /**
     * Loads an icon with the caller's context and skips the cache; it is used only for battery top
     * apps, while padding uses getCachedAppIcon.
     */
    private fun loadAppIcon(context: Context, pkgName: String, packageInfo: PackageInfo?): Bitmap? {
        return AppIcons.getAppIconBitmap(
            context, pkgName,
            DensityUtils.dpToPx(context, 0.0f), packageInfo
        )
    }

    /**
     * 从缓存中获取应用图标，若缓存中不存在则加载并存入缓存。
     * [pkgName] 应用程序包名
     * [packageInfo] 应用程序包信息
     * @return 应用图标的Bitmap对象，若加载失败则返回null
     */
    private fun getCachedAppIcon(pkgName: String, packageInfo: PackageInfo?): Bitmap? {
        // A missing entry or a collected bitmap both fall through to a fresh load.
        val ref: WeakReference<Bitmap>? = appIconCache[pkgName]
        var bitmap: Bitmap? = ref?.get()
        if (bitmap != null) return bitmap
        // Always loads with the application context, whatever context the caller holds.
        bitmap = AppIcons.getAppIconBitmap(
            BaseApplication.appContext, pkgName, DensityUtils.dpToPx(
                BaseApplication.appContext,
                0f
            ), packageInfo
        )
        // A null result is cached as a reference to null, so a failed load is attempted again on
        // every call.
        appIconCache[pkgName] = WeakReference(bitmap)
        return bitmap
    }

    /**
     * 获取应用程序的名称。
     * [context] 应用上下文
     * [packageName] 应用程序包名
     * @return 应用程序的名称，若获取失败则返回null
     */
    private fun getAppLabel(context: Context, packageName: String): String? {
        // Flags 0 request plain application info; a NameNotFoundException yields null, and the
        // callers substitute an empty string.
        val pm: PackageManager = context.packageManager
        return try {
            val ai: ApplicationInfo = pm.getApplicationInfo(packageName, 0)
            pm.getApplicationLabel(ai).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * 加载应用程序的电池和网络使用统计数据。
     * [context] 应用上下文
     * [isForNotification] 是否用于通知
     * [delay] 是否延迟加载
     */
    fun getAppUsageData(
        context: Context,
        isForNotification: Boolean = false,
        delay: Boolean = false
    ) {
        // Each call creates a new scope that is not tied to any lifecycle and returns at once;
        // results arrive only through the LiveData fields.
        CoroutineScope(DispatcherProvider.background()).launch {
            if (delay) {
                delay(5 * 1000L)
            }
            // withLock is inline and releases the mutex in a finally block, so the return@launch
            // exits below still unlock it.
            syncMutex.withLock {
            val hasPermission = UsagePermissionHelper.isUsagePermissionGranted(context)
            // On a notification run on the first day of the week, after early morning and with
            // permission granted, only the weekly check runs; battery and net are not loaded and
            // lastResult stays as it was.
            if (isForNotification && DateUtils.isFirstDayOfWeek() && DateUtils.isAfterEarlyMorning() && hasPermission) {
                checkIfNeedShowNetWeeklyNotification(context, isForNotification)
                return@launch
            }
            val currentTimeMillis = System.currentTimeMillis()
            // With no previous result or a null net part, diff equals the current epoch time and
            // falls outside both windows; for example, a result 90 s old takes the first branch
            // and one 3 min old takes the second.
            val diff = currentTimeMillis - (lastResult?.first?.timestamp ?: 0L)

            // isSyncing is shared by every call. It is reset here and may be set again below; the
            // mutex keeps separate calls from running this section at the same time.
            isSyncing = false
            // Reaching this branch implies lastResult and its net part are non-null, because
            // otherwise diff would be far above two minutes.
            if (diff < 2 * 60 * 1000 && !isForNotification) {
                PhoneManagerLog.debug(TAG, "Less than 2 minutes since the last sync")
                isSyncing = true
                _combinedUsageLiveData.postValue(lastResult)
                return@launch
            }

            // Cached data is served here only when both parts are enabled; battery stats are
            // enabled only on API 31 and later, so older devices always wait for fresh data.
            // Loading still continues to refresh the cache.
            if (diff in 2 * 60 * 1000 until 5 * 60 * 1000 && !isForNotification) {
                val first = lastResult?.first
                if (first != null && first.enabled && lastResult?.second?.enabled == true) {
                    PhoneManagerLog.debug(TAG, "More than 2 minutes, less than 5 minutes, use the previous data first")
                    _combinedUsageLiveData.postValue(lastResult)
                    isSyncing = true
                }
            }

            if (!isSyncing && !isForNotification) {
                _notificationFlagLiveData.postValue(true)
            }

            // Battery stats are posted even when cached data was served, unlike the net snapshot
            // and the net list.
            val battery = loadBatteryUsageStats(context, isForNotification)
            checkIfNeedShowBatteryNotification(isForNotification, battery, context)
            if (!isForNotification) {
                _batteryUsageLiveData.postValue(battery)
            }
            val net: NetUsageStats?
            if (!hasPermission) {
                PhoneManagerLog.info(TAG, "[getAppUsageData] app usage permission is denied")
                if (!isSyncing && !isForNotification) {
                    // Placeholder stats hold only preset apps with zero usage, so the UI has six
                    // entries to show without the permission.
                    val data = NetUsageStats()
                    padNetAppSlots(data, context, PackageUtils.getInstalledPackageMap(context))
                    data.timestamp = System.currentTimeMillis()
                    data.enabled = true
                    _netUsageSnapshotLiveData.postValue(data)
                }
                _notificationFlagLiveData.postValue(false)
                // A null net part makes the next run's diff large, so the next run reloads instead
                // of reusing the cache.
                net = null
            } else {
                // Totals are loaded before the per-UID query so the snapshot can be shown early.
                val summary = loadNetUsageSummaryStats(context, isForNotification)
                checkIfNeedShowNetWeeklyNotification(context, isForNotification)
                if (!isSyncing && !isForNotification) {
                    _netUsageSnapshotLiveData.postValue(summary)
                    _notificationFlagLiveData.postValue(false)
                }

                net = loadNetUsageStats(context, isForNotification)
                checkIfNeedShowSingleAppNotification(isForNotification, net, context)
                // This post is not gated on isForNotification, so notification runs that are not
                // serving the cache also post here.
                if (!isSyncing) {
                    _netUsageLiveData.postValue(net)
                }
                checkIfNeedShowDayNetNotification(isForNotification, summary, context)
            }

            // Replaced on every run that gets this far, including notification runs, where either
            // part may be null.
            lastResult = Pair(net, battery)
            // Fresh data goes out once through the combined LiveData when cached data was shown
            // earlier in this run.
            if (isSyncing && !isForNotification) {
                _combinedUsageLiveData.postValue(lastResult)
            }
            }
        }
    }

    /**
     * 查询电池使用记录。
     * [context] 应用上下文
     * [queryTime] 查询时间范围
     * @return 包含电池使用记录的列表
     */
    private fun queryBatteryUsageRecords(
        context: Context,
        queryTime: LongArray
    ): MutableList<BucketData<BatteryBucketUsage>> {
        val startTime = queryTime[0]
        val endTime = queryTime[1]
        val currentTimeMillis = System.currentTimeMillis()
        // Only a successful result is processed; on failure an empty list is returned and no
        // battery usage is counted.
        val unitSccResult =
            BatteryUsageReader.queryWithPagination(context, startTime, endTime)
        val supportBuckets = mutableListOf<BucketData<BatteryBucketUsage>>()
        if (unitSccResult.isSuccess) {
            // Each record's power is divided by this capacity; the quotient is later multiplied by
            // 100 and compared with a percent threshold, so it is treated as a fraction of
            // capacity.
            val capacityAh =
                AppManagerUtils.getBatteryCapacity(context)
            val allDatas = unitSccResult.data
            // An empty or missing result becomes an empty list, so no buckets are produced.
            val mergeDataList = mergeBatteryRawList(allDatas) ?: mutableListOf()
            // Merged records are matched to windows by exact begin time; for example, with windows
            // at 00:00 and 00:30, a record that begins at 00:10 matches neither window and is
            // dropped.
            val bucketMap = mergeDataList.groupBy { it.beginTimeMillis }
            val indexList = BucketUtils.listWindowStarts(startTime, endTime, THIRTY_MINUTES)
            // One placeholder Bucket per window start; it is used only to walk the windows in
            // order, and a window with no records adds nothing.
            val empty = indexList.map {
                Bucket(
                    USAGE_BATTERY_CATEGORY,
                    it,
                    THIRTY_MINUTES,
                    currentTimeMillis
                )
            }

            empty.forEach {
                val usageDataList = bucketMap[it.beginTimeMillis]
                if (usageDataList != null) {
                    // Records in one window that differ in timeWindow form separate groups; the
                    // grouping relies on Bucket's equality.
                    val adapterMerges = usageDataList.groupBy { one ->
                        Bucket(
                            USAGE_BATTERY_CATEGORY,
                            one.beginTimeMillis,
                            one.timeWindow, currentTimeMillis
                        )
                    }
                    val item = adapterMerges.map { bucket ->
                        val level = bucket.value[0].level
                        val sumRaws: List<AppPowerUsage> = bucket.value.map { raw ->
                            AppPowerUsage(
                                raw.packageName, raw.powerRaw,
                                raw.beginTimeMillis, currentTimeMillis,
                                raw.power / capacityAh, raw.timeWindow
                            )
                        }
                        val data = BatteryBucketUsage(level, sumRaws)
                        BucketData(bucket.key, data)
                    }
                    supportBuckets.addAll(item)
                }
            }
        }

        return supportBuckets
    }

    /**
     * 从未使用的预设包中选择指定数量的包名。
     * [count] 需要选择的包名数量
     * [existPkgName] 已存在的包名列表
     * @return 选择的包名列表
     */
    private fun pickUnusedPresetPackages(count: Int, existPkgName: List<String>?): List<String> {
        // Keeps preset order and skips names already present; a null existPkgName selects nothing.
        // For example, count 2 with presets A, B and C installed and B present gives A and C.
        val pkgList = ArrayList<String>()
        for (app in installedPresetPackages) {
            if (existPkgName != null && !existPkgName.contains(app)) {
                pkgList.add(app)
            }
        }
        // Callers pass only positive counts; the result is a view of a new list that nothing else
        // holds.
        return pkgList.subList(0, minOf(count, pkgList.size))
    }

    /**
     * 查询网络使用情况汇总。
     * [context] 应用上下文
     * [now] 当前时间的毫秒数
     * @return 包含网络使用汇总数据的Pair对象
     */
    private fun queryNetUsageSummaries(
        context: Context,
        now: Long
    ): Pair<ArrayList<UsageData>, ArrayList<HashMap<Int, UsageData>>> {
        // Eight windows in a fixed index order that fillNetUsageTotals and fillUidUsageCounters
        // rely on: indexes 0–2 are days from startOfDay(-2) up to now, 3–5 are weeks from
        // startOfWeek(-2) up to now, and 6–7 are last month and this month so far.
        val totalTimes: LinkedList<Pair<Long, Long>> = LinkedList()
        totalTimes.add(Pair(DateUtils.startOfDay(-2), DateUtils.startOfDay(-1)))
        totalTimes.add(Pair(DateUtils.startOfDay(-1), DateUtils.startOfDay()))
        totalTimes.add(Pair(DateUtils.startOfDay(), now))
        totalTimes.add(Pair(DateUtils.startOfWeek(-2), DateUtils.startOfWeek(-1)))
        totalTimes.add(Pair(DateUtils.startOfWeek(-1), DateUtils.startOfWeek()))
        totalTimes.add(Pair(DateUtils.startOfWeek(), now))
        totalTimes.add(Pair(DateUtils.startOfMonth(-1), DateUtils.startOfMonth()))
        totalTimes.add(Pair(DateUtils.startOfMonth(), now))
        val usageSummaries = ArrayList<UsageData>()
        val applicationQueries = ArrayList<HashMap<Int, UsageData>>()

        // Each window costs two queries, one for the total and one per UID, so sixteen queries run
        // in total.
        for (time in totalTimes){
            val totalSummary = NetUsageUtils.getUsageFromSummaryTotal(context, time.first, time.second)
            val applicationQuerySummaryMap =
                NetUsageUtils.getApplicationQuerySummaryMap(context, time.first, time.second)
            usageSummaries.add(totalSummary)
            applicationQueries.add(applicationQuerySummaryMap)
        }
        return Pair(usageSummaries, applicationQueries)
    }

    private fun initInstalledPresetPackages() {
        // Clearing first keeps the list free of duplicates if this runs again.
        installedPresetPackages.clear()
        for (packageName in presetPackages) {
            val context = BaseApplication.appContext
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                installedPresetPackages.add(packageName)
            }
        }

    }

    private fun loadBatteryUsageStats(context: Context, isForNotification: Boolean): BatteryUsageStats? {
        // A notification run returns null when the battery warning has already fired today, and
        // the battery check then does nothing.
        if (isForNotification && !checkIfNeedLoadBatteryUsageData(context)) {
            return null
        }
        val batteryStats = BatteryUsageStats()
        batteryStats.timestamp = System.currentTimeMillis()
        val stats = aggregateBatteryUsage(context, batteryStats, isForNotification)
        // The enabled flag depends only on the API level and feeds the 2–5 minute reuse check in
        // getAppUsageData.
        stats.enabled = Build.VERSION.SDK_INT >= 31
        return stats
    }

    private fun loadNetUsageStats(context: Context, isForNotification: Boolean): NetUsageStats? {
        // Returns null when the single-app traffic warning has already fired today.
        if (isForNotification && !checkIfNeedLoadNetNotificationData(context)) {
            return null
        }
        val usageStats = NetUsageStats()
        usageStats.timestamp = System.currentTimeMillis()
        usageStats.enabled = true
        // Three UID-to-bytes maps for the day, week and month slots, filled by
        // fillUidUsageCounters and pruned by fillNetUsageWithUids.
        val usageUidCounter: Array<HashMap<Int, Long>> =
            arrayOf(HashMap(), HashMap(), HashMap())
        val currentTimeMillis = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[loadNetUsageData] Start querying traffic usage,time: ${DateFormatUtils.toDateString(currentTimeMillis)}")
        //1.查询流量并赋值
        queryAndFillNetUsage(context, usageStats, usageUidCounter)
        val queryEndTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[loadNetUsageData] end querying traffic usage,time: ${DateFormatUtils.toDateString(queryEndTime)}" +
                "; Total time spent: " + (queryEndTime - currentTimeMillis))
        //2.检测应用是否被删除，取Top6，并补充至Top3
        val netUsageStats = fillNetUsageWithUids(context, usageStats, usageUidCounter)
        val handleEndTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[loadNetUsageData] handle traffic finish,Total time spent:" + (handleEndTime - currentTimeMillis))
        return netUsageStats
    }

    /**
     * 加载网络使用统计信息。
     *
     * [context] 应用上下文，用于获取系统服务。
     * [isForNotification] 指示是否用于通知。
     * @return 网络使用统计信息对象，如果无需加载则返回 null。
     */
    private fun loadNetUsageSummaryStats(context: Context, isForNotification: Boolean): NetUsageStats? {
        // Returns null when the daily traffic warning has already fired today, which makes
        // checkIfNeedShowDayNetNotification skip.
        if (isForNotification && !checkIfNeedLoadDayNetUsageData(context)) {
            return null
        }
        val currentTimeMillis = System.currentTimeMillis()
        val netUsageStats = NetUsageStats()
        val usageTotalLastMonth = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfMonth(-1), DateUtils.startOfMonth())
        val usageTotalThisMonth = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfMonth(), currentTimeMillis)
        // In early morning the day slot reports all of yesterday instead of the few hours of
        // today.
        val queryPair = if (DateUtils.isEarlyMorning()) {
            Pair(DateUtils.startOfDay(-1), DateUtils.startOfDay())
        } else {
            Pair(DateUtils.startOfDay(), currentTimeMillis)
        }
        val dayUsageTotal = NetUsageUtils.getUsageFromSummaryTotal(context, queryPair.first, queryPair.second)
        val usageTotalLastWeek = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfWeek(-1), DateUtils.startOfWeek())
        val usageTotalWeekRequest = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfWeek(), currentTimeMillis)
        // Slot 1 takes last week's total when DateUtils.isFirstDayOfWeek() holds, and this week's total so far
        // otherwise, matching the branch in fillNetUsageTotals.
        netUsageStats.usageTotal = longArrayOf(
            dayUsageTotal.mobileTotalData,
            if (DateUtils.isFirstDayOfWeek()) usageTotalLastWeek.mobileTotalData else usageTotalWeekRequest.mobileTotalData,
            usageTotalThisMonth.mobileTotalData
        )
        // Always the previous week here, whereas fillNetUsageTotals shifts it back to
        // startOfWeek(-2) on the first day of the week.
        netUsageStats.lastWeekUsageTotal = usageTotalLastWeek.mobileTotalData
        netUsageStats.lastMonthUsageTotal = usageTotalLastMonth.mobileTotalData
        // No per-app usage is queried here; the app lists get only zero-usage preset entries.
        padNetAppSlots(netUsageStats, context, PackageUtils.getInstalledPackageMap(context))
        netUsageStats.enabled = true
        netUsageStats.timestamp = currentTimeMillis
        return netUsageStats
    }

    /**
     * 填充基于 UID 的流量使用统计数据。
     *
     * [usageEntity] 包含不同时间段流量使用信息的 HashMap 列表。
     * [usageUidCounter] 用于存储按 UID 分类的流量使用总和的 HashMap 数组。
     * [isAtMidNightToFourAM] 指示当前时间是否为凌晨 4 点前的布尔值。
     */
    private fun fillUidUsageCounters(
        usageEntity: ArrayList<HashMap<Int, UsageData>>,
        usageUidCounter: Array<HashMap<Int, Long>>,
        isAtMidNightToFourAM: Boolean
    ) {
        // The day slot takes yesterday's map (index 1) in early morning and today's map (index 2)
        // otherwise, matching fillNetUsageTotals.
        if (isAtMidNightToFourAM) {  //凌晨
            var map = usageEntity.getOrNull(1)
            map?.forEach {
                // Plain assignment is used because each map holds one entry per UID, so each
                // counter equals that UID's total for the range.
                usageUidCounter[0][it.key] = it.value.mobileTotalData
            }
        } else {
            var map = usageEntity.getOrNull(2)
            map?.forEach {
                usageUidCounter[0][it.key] = it.value.mobileTotalData
            }
        }

        // On the first day of the week, the week slot uses last week's full map (index 4) instead
        // of this week's map (index 5).
        if (DateUtils.isFirstDayOfWeek()) {
            var map = usageEntity.getOrNull(4)
            map?.forEach {
                usageUidCounter[1][it.key] = it.value.mobileTotalData
            }
        } else {
            var map = usageEntity.getOrNull(5)
            map?.forEach {
                usageUidCounter[1][it.key] = it.value.mobileTotalData
            }
        }

        // The month slot always uses this month so far (index 7), with no early-morning or
        // first-day shift.
        var map = usageEntity.getOrNull(7)
        map?.forEach {
            usageUidCounter[2][it.key] = it.value.mobileTotalData
        }
    }

    /**
     * 填充网络使用统计的总数据。
     *
     * [usage] 包含各种网络使用数据的 ArrayList。
     * [isAtMidNightToFourAM] 指示当前时间是否为凌晨 4 点前的布尔值。
     * [usageStats] 待填充的网络使用统计对象。
     */
    private fun fillNetUsageTotals(usage: ArrayList<UsageData>, isAtMidNightToFourAM: Boolean, usageStats: NetUsageStats, ) {
        // When isAtMidNightToFourAM holds, slot 0 uses yesterday (index 1) instead
        // of today so far (index 2). The same pairing is used for queryPair in
        // loadNetUsageSummaryStats and queryTime in aggregateBatteryUsage.
        if (isAtMidNightToFourAM) {  //凌晨
            usageStats.usageTotal[0] = usage[1].mobileTotalData
            usageStats.yesterdayUsageTotal = usage[0].mobileTotalData
            // The isHave flags are only ever set true here; every load uses a new NetUsageStats,
            // so they start fresh.
            if (usage[0].mobileTotalData > 0) {
                usageStats.isHaveYesterdayData = true
            }
        } else {
            usageStats.usageTotal[0] = usage[2].mobileTotalData
            usageStats.yesterdayUsageTotal = usage[1].mobileTotalData
            if (usage[1].mobileTotalData > 0) {
                usageStats.isHaveYesterdayData = true
            }
        }
        // On the first day of the week, both the current and the previous week shift back one, so
        // slot 1 shows last week and the comparison uses the week before it.
        if (DateUtils.isFirstDayOfWeek()) {
            usageStats.usageTotal[1] = usage[4].mobileTotalData
            usageStats.lastWeekUsageTotal = usage[3].mobileTotalData
            if (usage[3].mobileTotalData > 0) {
                usageStats.isHaveLastWeekData = true
            }
        } else {
            usageStats.usageTotal[1] = usage[5].mobileTotalData
            usageStats.lastWeekUsageTotal = usage[4].mobileTotalData
            if (usage[4].mobileTotalData > 0) {
                usageStats.isHaveLastWeekData = true
            }
        }
        // The month slot is never shifted, so early on the first of a month it may hold very
        // little.
        usageStats.usageTotal[2] = usage[7].mobileTotalData
        usageStats.lastMonthUsageTotal = usage[6].mobileTotalData
        if (usage[6].mobileTotalData > 0) {
            usageStats.isHaveLastMonthData = true
        }
    }

    /**
     * 聚合电池使用统计数据。
     *
     * [context] 应用上下文，用于获取系统服务。
     * [usageStats] 待填充的电池使用统计对象。
     * [isForNotification] 指示是否用于通知。
     * @return 填充后的电池使用统计对象。
     */
    private fun aggregateBatteryUsage(
        context: Context,
        usageStats: BatteryUsageStats,
        isForNotification: Boolean
    ): BatteryUsageStats {
        //统计当天的电池消耗
        val currentTimeMillis = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[queryAndAggregateBatteryUsageStats]Start querying battery power," +
                "time: ${DateFormatUtils.toDateString(currentTimeMillis)}")
        // In early morning the whole of yesterday is queried, matching the day slot used for net
        // usage.
        val isAtMidNightToFourAM = DateUtils.isEarlyMorning()
        var queryTime = longArrayOf(DateUtils.startOfDay(), System.currentTimeMillis())
        if (isAtMidNightToFourAM) {
            queryTime = longArrayOf(DateUtils.startOfDay(-1), DateUtils.startOfDay())
        }

        val supportBuckets = queryBatteryUsageRecords(context, queryTime)
        var totalConsume = 0.0
        var lastPower = 0
        val singleAppConsumeMap = HashMap<String, Double>()
        supportBuckets.forEach {
            // Drop in level between consecutive buckets, as a fraction; for example, levels 80
            // then 75 add 0.05. lastPower starts at 0, so the first bucket gives a negative value,
            // and rises while charging are ignored.
            val consume = (lastPower - it.data.batteryLevel) / 100.0
            if (consume > 0.0) {
                usageStats.totalPercent = usageStats.totalPercent + consume.toFloat()
            }
            lastPower = it.data.batteryLevel
            it.data.appUsages?.forEach { raw ->
                val pkgName = raw.packageName
                // Apps without a launch intent are left out of both the per-app sums and
                // totalConsume; return@forEach skips only that record.
                if (!NetUsageUtils.checkPkgExistLaunchIntent(context, pkgName)) {
                    return@forEach
                }
                val powerSingle: Double = raw.power
                var lastValue: Double = singleAppConsumeMap[pkgName] ?: 0.0
                lastValue += powerSingle
                singleAppConsumeMap[pkgName] = lastValue
                totalConsume += powerSingle
            }
        }
        val surplus = totalConsume
        // The larger of the level-drop sum and the summed per-app share is kept; for example, 0.05
        // and 0.08 give 0.08.
        usageStats.totalPercent = Math.max(usageStats.totalPercent, surplus.toFloat())
        val sortedList = singleAppConsumeMap.toList().sortedWith(BatteryUsageDescComparator())

        // 取前6个
        val top6Battery =
            sortedList.subList(0, minOf(MAX_APP_SUM, sortedList.size)).filter { it.second>=0.001 }
        usageStats.percentages.addAll(top6Battery.map {
            it.second.toFloat()
        })
        usageStats.appPackageNames.addAll(top6Battery.map {
            it.first
        })
        val installedMapPackages = PackageUtils.getInstalledPackageMap(context)  //1.获取已安装的应用列表
        usageStats.appIcons.addAll(top6Battery.map {//2.按已安装的应用信息加载图标
            // Icons for real top apps are loaded without the cache, using the installed-package
            // map built just above.
            loadAppIcon(context, it.first, installedMapPackages[it.first])
        })
        //3.补齐用户的预设app
        padBatteryAppSlots(usageStats, installedMapPackages)
        val endTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[queryAndAggregateBatteryUsageStats] end querying battery power," +
                "time: ${DateFormatUtils.toDateString(endTime)}" + "; Total time spent: " +
                    (endTime - currentTimeMillis))
        return usageStats
    }

    /**
     * 查询并填充网络流量使用情况。
     *
     * [context] 应用上下文，用于获取系统服务。
     * [usageStats] 待填充的网络使用统计对象。
     * [usageUidCounter] 用于存储按 UID 分类的流量使用总和的 HashMap 数组。
     */
    private fun queryAndFillNetUsage(
        context: Context,
        usageStats: NetUsageStats,
        usageUidCounter: Array<HashMap<Int, Long>>
    ) {
        //统计当天、当周和当月流量
        val isAtMidNightToFourAM = DateUtils.isEarlyMorning()
        val networkUsageSummaries = queryNetUsageSummaries(context, System.currentTimeMillis()) // 调用函数获取数据
        // 首先填充基础数据
        fillNetUsageTotals(networkUsageSummaries.first, isAtMidNightToFourAM, usageStats)
        // 然后填充UID相关的计数器
        fillUidUsageCounters(networkUsageSummaries.second, usageUidCounter, isAtMidNightToFourAM)
    }

    /**
     * 合并电池使用数据列表。
     *
     * [batteryRawList] 待合并的电池使用数据列表。
     * @return 合并后的电池使用数据列表，如果输入为 null 或空则返回 null。
     */
    private fun mergeBatteryRawList(batteryRawList: List<BatteryEntityRaw>?): MutableList<BatteryEntityRaw>? {
        // Null or empty input returns null, which queryBatteryUsageRecords treats as no records.
        if (batteryRawList.isNullOrEmpty()) {
            return null
        }
        // Records are grouped per package and sorted by begin time, because
        // BatteryUsageReader.mergeUsageRecords receives one package's records at a time.
        val packageGroup: Map<String, List<BatteryEntityRaw>> = batteryRawList.groupBy { it.packageName }
        val mergeList = LinkedList<BatteryEntityRaw>()
        packageGroup.forEach { groupItem ->
            val sortedRaws = groupItem.value.sortedWith(BatteryRawTimeComparator())
            val mergeRaw = BatteryUsageReader.mergeUsageRecords(groupItem.key, sortedRaws)
            mergeList.addAll(mergeRaw)
        }
        return mergeList
    }

    private fun fillNetUsageWithUids(
        context: Context,
        usageStats: NetUsageStats,
        usageUidCounter: Array<HashMap<Int, Long>>
    ): NetUsageStats {
        // One installed-package map is built per load and shared by the icon lookups and the
        // padding step.
        val installedMapPackages = PackageUtils.getInstalledPackageMap(context)
        //1.获取每个统计范围的Top6数据
        intArrayOf(0, 1, 2).forEach {
            // 校验当前应用是否被卸载 or 是否可以启动
            val iterator = usageUidCounter[it].iterator()
            while (iterator.hasNext()) {
                val (key) = iterator.next()
                if (!NetUsageUtils.checkUidInstalledAndExistLaunchIntent(key, context)) {
                    iterator.remove()
                }
            }
            // 取某统计范围的Top6应用
            val top6Uids = usageUidCounter[it].toList().sortedWith(NetUsageDescComparator())
                .subList(0, minOf(MAX_APP_SUM, usageUidCounter[it].size))
            usageStats.appUsageValueList[it].addAll(top6Uids.map {
                it.second
            })
            usageStats.appPkgNameList[it].addAll(top6Uids.map {
                // A UID with no package name gets an empty name, which is then passed on to the
                // label and icon lookups.
                NetUsageUtils.getPkgNameByUID(it.first, context) ?: ""
            })
            usageStats.appNameList[it].addAll(usageStats.appPkgNameList[it].map {
                getAppLabel(context, it) ?: ""
            })
            usageStats.appIconList[it].addAll(usageStats.appPkgNameList[it].map {
                getCachedAppIcon(it, installedMapPackages[it])
            })//按已安装的应用信息获取应用ICON
        }
        //2.统计月平均流量和周平均流量
        usageStats.usageDayAvgOfMonth = usageStats.usageTotal[2] / DateUtils.daysPassedInMonth()
        // Slot 1 is divided by 7 when DateUtils.isFirstDayOfWeek() holds; otherwise the day count is the days of this week so far.
        val days = if (DateUtils.isFirstDayOfWeek()) 7 else DateUtils.daysPassedInWeek()
        // For example, on the first day of the week, last week's 7,000,000,000 bytes divided by 7
        // gives 1,000,000,000.
        usageStats.usageDayAvgOfWeek = usageStats.usageTotal[1] / days

        //3.补齐用户的预设app
        padNetAppSlots(usageStats, context, installedMapPackages)

        return usageStats
    }

    /**
     * Delegates the removal to AppUsageNotificationHelper.
     */
    fun cancelUsageNotifications(context: Context) {
        notificationHelper.cancelExpiredNotifications(context)
    }

    private fun checkIfNeedLoadBatteryUsageData(context: Context): Boolean {
        val lastTime: Long = notificationHelper.getBatteryEarlyWarningLastTime(context)
        // A stored time of -1 counts as never shown. Otherwise, a time of today means this load is
        // skipped.
        if (lastTime != -1L && DateUtils.isToday(lastTime)) {
            PhoneManagerLog.debug(TAG, "[checkIfNeedLoadBatteryUsageData] The battery notification has been triggered that day")
            return false
        }
        return true
    }

    /**
     * Same rule as the battery check, applied to the daily traffic warning's last-shown time.
     */
    private fun checkIfNeedLoadDayNetUsageData(context: Context): Boolean {
        val lastTime: Long = notificationHelper.getDayNetEarlyWarningLastTime(context)
        if (lastTime != -1L && DateUtils.isToday(lastTime)) {
            PhoneManagerLog.debug(TAG, "[checkIfNeedLoadNetUsageData] The day net notification has been triggered that day")
            return false
        }
        return true
    }

    /**
     * Same rule, applied to the single-app traffic warning; loadNetUsageStats returns null when
     * this fails.
     */
    private fun checkIfNeedLoadNetNotificationData(context: Context): Boolean {
        val lastTime: Long = notificationHelper.getNetEarlyWarningLastTime(context)
        if (lastTime != -1L && DateUtils.isToday(lastTime)) {
            PhoneManagerLog.debug(TAG, "[checkIfNeedLoadNetUsageData] The net notification has been triggered that day")
            return false
        }
        return true
    }

    private suspend fun checkIfNeedShowBatteryNotification(
        isForNotification: Boolean,
        batteryUsageStats: BatteryUsageStats?,
        context: Context
    ) {
        // Applies only to notification runs with loaded stats and not when
        // FeatureOption.isOnePBrand() holds.
        if (!FeatureOption.isOnePBrand() && isForNotification && batteryUsageStats != null) {
            val batteryThreshold: Int = notificationHelper.getBatteryPercentThreshold()
            // Shares are fractions, so 0.12 becomes 12 and exceeds a threshold of 10.
            val isBatteryExceedsThreshold: Boolean = batteryUsageStats.percentages.any { it.toDouble() * 100 > batteryThreshold }
            PhoneManagerLog.debug(
                TAG,
                "battery usage exceeds warning; batteryThreshold: $batteryThreshold; isBatteryExceedsThreshold: $isBatteryExceedsThreshold"
            )
            if (isBatteryExceedsThreshold) {
                // The notification is shown on the main dispatcher; the surrounding work stays on
                // the background dispatcher.
                withContext(DispatcherProvider.main()) {
                    notificationHelper.switchNotificationType(AppUsageNotificationHelper.NotificationType.TYPE_BATTERY)
                        .showBatteryEarlyWarning(context, batteryThreshold)
                }
            }
        }
    }

    private suspend fun checkIfNeedShowDayNetNotification(
        isForNotification: Boolean,
        netUsageStats: NetUsageStats?,
        context: Context
    ) {
        if (FeatureOption.isOnePBrand()) {
            PhoneManagerLog.warn(TAG, "[checkIfNeedShowDayNetNotification],oneplus,return")
            return
        }
        // Neither the OnePlus brand nor a device passing DccUtils.isDccSupported gets the daily traffic
        // notification.
        if (DccUtils.isDccSupported(context)) {
            PhoneManagerLog.warn(TAG, "[checkIfNeedShowDayNetNotification],support dcc,return")
            return
        }
        // Compares the day slot in bytes, which in early morning holds yesterday's full total.
        if (isForNotification && netUsageStats != null) {
            val netThreshold = notificationHelper.getDayTrafficSizeThreshold() // 使用网络阈值
            val isNetExceedsThreshold: Boolean =
                netUsageStats.usageTotal[0] > netThreshold // 检查网络使用是否超过阈值
            PhoneManagerLog.debug(
                TAG,
                "day net usage exceeds warning; netThreshold: $netThreshold, isNetExceedsThreshold: $isNetExceedsThreshold"
            )
            if (isNetExceedsThreshold) {
                withContext(DispatcherProvider.main()) {
                    notificationHelper.switchNotificationType(AppUsageNotificationHelper.NotificationType.TYPE_TRAFFIC_DAY)
                        .showDayNetEarlyWarning(context, netThreshold)
                }
            }
        }
    }

    /**
     * Not a suspend function, so the notification is shown from the background coroutine; it is
     * called from both the weekly early path and the regular net path.
     */
    private fun checkIfNeedShowNetWeeklyNotification(context: Context, isForNotification: Boolean) {
        if (DateUtils.isFirstDayOfWeek() && isForNotification && !FeatureOption.isOnePBrand()) {
            // Allows at most one weekly notification per day.
            if (DateUtils.isToday(notificationHelper.getWeeklyNotificationLastTime(context))) {
                PhoneManagerLog.warn(TAG, "[checkIfNeedShowNetWeeklyNotification] today is already send weekly notification")
                return
            }
            //检测上周流量相对上上周的增长率
            val lastWeekUsage = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfWeek(-1), DateUtils.startOfWeek())
            if (lastWeekUsage.mobileTotalData <= 0) {   //上周流量为0不弹通知
                PhoneManagerLog.warn(TAG, "[checkIfNeedShowNetWeeklyNotification] last week usage is 0")
                return
            }
            val theWeekBeforeLast = NetUsageUtils.getUsageFromSummaryTotal(context, DateUtils.startOfWeek(-2), DateUtils.startOfWeek(-1))      //上上周
            var incr: Int
            // Daily averages use integer division; for example, 7,000 MB last week gives 1,000,
            // and 5,600 MB the week before gives 800, so incr = |1000 − 800| / 800 × 100 = 25.
            val lastWeekAvg = lastWeekUsage.mobileTotalData / 7
            val theWeekBeforeLastAvg = theWeekBeforeLast.mobileTotalData / 7
            // A zero average for the week before last reports 100.
            incr = if (theWeekBeforeLastAvg != 0L) {
                (abs(lastWeekAvg - theWeekBeforeLastAvg).toDouble() / theWeekBeforeLastAvg.toDouble() * 100).roundToInt()
            } else {
                100
            }
            //构建Notification需要的数据
            val contentResId = if (lastWeekUsage.mobileTotalData > theWeekBeforeLast.mobileTotalData) R.string.net_usage_warning_weekly_content_add
                else R.string.net_usage_warning_weekly_content_reduce
            // Shown in MB, with a floor of 0.01 so that tiny usage still shows a non-zero value.
            val traffic = TrafficUtils.roundDecimal(TrafficUtils.bytesToMb(lastWeekUsage.mobileTotalData)).coerceAtLeast(0.01)
            val content = context.resources.getString(
                contentResId,
                TrafficUtils.formatDecimal(traffic),
                incr
            )
            notificationHelper.switchNotificationType(AppUsageNotificationHelper.NotificationType.TYPE_TRAFFIC_WEEKLY)
                .showWeeklyNetWarning(context, content)
            return
        }
        PhoneManagerLog.warn(TAG, "[checkIfNeedShowNetWeeklyNotification] conditions mismatch")
    }

    private suspend fun checkIfNeedShowSingleAppNotification(
        isForNotification: Boolean,
        netUsageStats: NetUsageStats?,
        context: Context
    ) {
        if (!FeatureOption.isOnePBrand() && isForNotification
            && netUsageStats != null
        ) {
            val netThreshold = notificationHelper.getSingleAppTrafficSizeThreshold()
            // Only the day slot is checked; zero-usage filler entries never exceed the threshold.
            val isNetExceedsThreshold =
                netUsageStats.appUsageValueList[0].any { it > netThreshold }
            PhoneManagerLog.debug(
                TAG,
                "net usage exceeds warning; netThreshold: $netThreshold, isNetExceedsThreshold: $isNetExceedsThreshold"
            )
            if (isNetExceedsThreshold) {
                withContext(DispatcherProvider.main()) {
                    // The threshold is converted to MB for display, while the comparison above
                    // uses bytes.
                    notificationHelper.switchNotificationType(AppUsageNotificationHelper.NotificationType.TYPE_TRAFFIC_SINGLE_APP)
                        .showNetEarlyWarning(context, TrafficUtils.bytesToMb(netThreshold))
                }
            }
        }
    }

    private fun padBatteryAppSlots(
        usageStats: BatteryUsageStats,
        installedPackages: Map<String, PackageInfo>
    ) {
        // Same padding rule as padNetAppSlots, but for a single list; no names are added because
        // battery stats keep only packages, icons and shares.
        val needFillCnt = MAX_APP_SUM - usageStats.appPackageNames.size
        if (needFillCnt <= 0) {
            return
        }
        val availablePkgList: List<String> =
            pickUnusedPresetPackages(needFillCnt, usageStats.appPackageNames)
        usageStats.appPackageNames.addAll(availablePkgList)
        usageStats.appIcons.addAll(availablePkgList.map {
            getCachedAppIcon(it, installedPackages[it])
        })
        usageStats.percentages.addAll(availablePkgList.map {
            0.000000f
        })
    }

    /**
     * Descending by bytes; sortedWith is stable, so ties keep their map order.
     */
    private class NetUsageDescComparator : Comparator<Pair<Int, Long>> {
        override fun compare(o1: Pair<Int, Long>, o2: Pair<Int, Long>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Descending by summed battery share.
     */
    private class BatteryUsageDescComparator : Comparator<Pair<String, Double>> {
        override fun compare(o1: Pair<String, Double>, o2: Pair<String, Double>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * Ascending by begin time, which the merge in mergeBatteryRawList receives per package.
     */
    private class BatteryRawTimeComparator : Comparator<BatteryEntityRaw> {
        override fun compare(o1: BatteryEntityRaw, o2: BatteryEntityRaw): Int {
            return compareValues(o1.beginTimeMillis, o2.beginTimeMillis)
        }
    }
}
