/*
 * Loads the notification configuration into the in-memory cachedConfig and answers quota, delay
 * and scheduling questions from it and from the recorder's sent and pending counts. On first run
 * the config comes from a raw resource, and after saveNotificationConfig stores a newer version it
 * comes from a JSON file in the external "notification" directory. A variant is picked by device
 * model level, region and brand. Readers that call waitConfigLoaded block on configLoadedLatch
 * until a load attempt ends. enqueueNotification either dispatches an auto-scan module at once or
 * schedules a delayed WorkManager request tagged by origin, and the model level is fetched on an
 * IO coroutine and cached in the "notification_config" preferences.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.notification

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.ApplicableNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.formatDateTime
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceModelLevelResponse
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationConfig2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.NoClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BarConfig
import androidx.work.WorkManager
import com.google.gson.Gson
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.netutils.GlobalUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Enumeration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.isNetworkConnected

/**
 * Log tag shared by every log call in this file.
 */
private const val TAG = "NotificationConfigHelper"
/**
 * Tag for delayed requests from any origin other than 2, which cancelBackgroundScanWorker cancels.
 */
private const val WORKER_TAG_BACKGROUND = "BACKGROUND_SCAN_NOTIFICATION_WORKER"
/**
 * Tag for delayed requests with origin 2, which cancelMorningClearWorker cancels.
 */
private const val WORKER_TAG_MORNING = "MORNING_CLEAR_NOTIFICATION_WORKER"
/**
 * One-shot latch that getDeviceModelLevel awaits and that asyncGetABTestLevel counts down when no
 * refresh is forced. It is created once with count 1, so after its first countdown every later
 * await returns at once.
 */
private var levelLatch = CountDownLatch(1)
/**
 * Key used both in the immediate-dispatch Bundle and in the WorkManager Data for the check-up id
 * of the current statistics instance.
 */
private const val EXTRA_CHECK_UP_ID = "auto_scan_check_up_id"
/**
 * Key for the origin value, written as 1 or 2 into the Bundle and as the raw origin into the Data.
 */
private const val EXTRA_FROM = "auto_scan_from"

/**
 * Created on first use, so the recorder singleton is not touched until a quota or feedback method
 * runs.
 */
private val recordHelper by lazy {
    NotificationRecorder.getInstance()
}
/**
 * Every exit of loadNotificationConfigToMemory counts this down: the China-region return, a
 * missing raw resource, success and a caught failure. Waiters are therefore released even when
 * nothing was loaded.
 */
private var configLoadedLatch = CountDownLatch(1)// 配置加载闩锁

/**
 * Lock object that waitConfigLoaded holds while it awaits. Waiters queue on it, but once the latch
 * is open each one passes straight through.
 */
private val loadLock by lazy { Any() }

/**
 * 是否正在请求ab测试分级
 */
private var modelLevelRequesting = false

/**
 * Stays null until a load succeeds. Readers then fall back to built-in limits: 10 in total, 3 per
 * group, and 1 per notification within 1 day.
 */
private var cachedConfig: ApplicableNotificationConfig? = null

/**
 * Cancels every delayed request that enqueueNotification tagged for an origin other than 2.
 */
fun cancelBackgroundScanWorker(context: Context) {
    WorkManager.getInstance(context).cancelAllWorkByTag(WORKER_TAG_BACKGROUND)
}

/**
 * Cancels the delayed requests that enqueueNotification scheduled with origin 2.
 */
fun cancelMorningClearWorker(context: Context) {
    WorkManager.getInstance(context).cancelAllWorkByTag(WORKER_TAG_MORNING)
}

/**
 * 循环展示的快捷入口是否有剩余额度
 * @param context 上下文
 */
fun hasRemainingShortcutQuota(context: Context): Boolean {
    // Quota counts sent and pending entries together, so scheduled but unsent work uses it up.
    // Example: with no config the max is 10, and 6 sent + 3 pending = 9 leaves room, while 6 + 4 =
    // 10 does not. cachedConfig is read without waiting for the load.
    val pendingCount = recordHelper.getTotalPendingCount(context).toInt()     // 待发送次数
    val sentCount = recordHelper.getTotalSentCount(context).toInt()
    val max = cachedConfig?.currentConfig?.totalMaxNotifyCount
    return (max ?:10) > sentCount + pendingCount
}

/**
 * 是否有快捷入口
 */
fun hasShortcutEntry(context: Context): Boolean {
    // Defaults to true until applyBasicConfig stores the bar config's enable flag.
    return getConfigPrefs(context).getBoolean("has_notification_shortcut_entry", true)
}

/**
 * 可以展示（展示、待展示）
 * @param notificationId 通知id
 * @param groupId 组id
 */
fun shouldShowNotification(context: Context, notificationId: String, groupId: String): Boolean {
    // 循环展示卡片
    if (!hasRemainingShortcutQuota(context)) {
        // The checks run in order: total quota, then group cap, then per-notification cap. The
        // first one that is exhausted rejects.
        return false
    }
    // 分组通知实时上限
    val groupPendingCount = recordHelper.getGroupPendingCount(context, groupId)
    val groupSentCount = recordHelper.getGroupSentCount(context, groupId)
    // A group with no configured cap allows 3. Example: 1 pending + 2 sent = 3 reaches the cap, so
    // the notification is refused.
    val maxGroupSend = cachedConfig?.currentConfig?.groupMaxNotifyCountMap?.get(groupId) ?: 3
    if (maxGroupSend <= groupPendingCount + groupSentCount) {
        return false
    }
    // 单条通知实时上限
    val config = cachedConfig?.currentConfig?.singleNotifyConfig?.get(notificationId)
    // Without a single-notification config, both the window and the count default to 1. Such an id
    // can then be sent or pending at most once within a one-day window.
    val pair = config?.let { Pair(it.days, it.count) }
    val maxNotifyDays = pair?.first ?: 1
    val maxSingleSend = pair?.second ?: 1
    val count = recordHelper.getSinglePendingCount(context, notificationId, dayCount = maxNotifyDays) +
            recordHelper.getSingleSentCount(context, notificationId, dayCount = maxNotifyDays)
    // Example: days=7 and count=2 with 1 send in the last 7 days and nothing pending gives 2 > 1,
    // so it may show.
    return maxSingleSend > count
}

/**
 * Writes the check-up id and origin into the given Bundle in place and then asks the module to
 * send now. Any origin other than 1 reads the second statistics instance and is stored as 2.
 */
private fun scheduleAutoScanNow(context: Context, autoScanable: AutoScanModule, extras: Bundle, from: Int) {
    if (from == 1) {
        extras.putLong(EXTRA_CHECK_UP_ID, NotificationStatisticsExp.getOrCreateFirstInstance().getCheckUpId())
        extras.putInt(EXTRA_FROM, 1)
    } else {
        extras.putLong(EXTRA_CHECK_UP_ID, NotificationStatisticsExp.getOrCreateSecondInstance().getCheckUpId())
        extras.putInt(EXTRA_FROM, 2)
    }

    autoScanable.onNotificationDequeueToSend(context, extras)
}

/**
 * 加载配置到内存
 */
fun loadNotificationConfigToMemory(context: Context) {
    // Runs the whole load in the calling thread, including the possible wait for the model level
    // inside extractApplicableConfig. Callers reading through waitConfigLoaded stay blocked until
    // this finishes.
    PhoneManagerLog.debug(TAG, "loadNotificationConfigToMemory start loading...")
    // 国内不支持通知
    if (FeatureOption.isChinaRegion()) {
        PhoneManagerLog.warn(
            TAG, "loadNotificationConfigToMemory," +
                    "notification configuration domestic sales not involved"
        )
        // China-region devices get no config; cachedConfig stays as it was and the DCC step below
        // is skipped.
        configLoadedLatch.countDown()
        return
    }

    try {
        val inputStream = when {
            // A version of 0 or less, including the default -1, means no downloaded config has
            // been stored yet.
            getConfigVersion(context) <= 0 -> {     //  第一次读取配置文件，从配置文件中获取
                // If no raw resource id resolves, the latch is released and the method returns,
                // which also skips applyRemoteConfig.
                val resId = getConfigRawResId() ?: return configLoadedLatch.countDown()
                context.resources.openRawResource(resId)
            }

            else -> {
                // Same directory and file name that saveNotificationConfig writes.
                val configFile = File(context.getExternalFilesDir("notification"), "notification_config.json")
                FileInputStream(configFile)
            }
        }

        inputStream.use { being ->
            InputStreamReader(being).use { isr ->
                val json = isr.readText()
                val config = Gson().fromJson(json, NotificationConfig2::class.java)
                PhoneManagerLog.info(TAG, "loadNotificationConfigToMemory config number=${config.version}")

                // The model level fetched here decides which diff variants are merged into the
                // default config.
                val bm = extractApplicableConfig(config, context)
                PhoneManagerLog.debugLazy(TAG) { "loadNotificationConfigToMemory basic config=${bm.currentConfig}" }
                // Only an explicit false removes the ongoing toolbar notification; a null flag
                // leaves it alone.
                if (bm.currentConfig.barConfig.enable == false) {
                    cancelToolbarNotification(context)
                }
                // Preferences are written before cachedConfig is published, and the latch opens
                // last. Waiters released by it therefore see both the prefs and the config.
                applyBasicConfig(context, bm)
                cachedConfig = bm
                configLoadedLatch.countDown()
            }
        }
    } catch (t: Throwable) {
        // After a failure cachedConfig keeps its previous value, which is null on the first load,
        // and the DCC step below still runs.
        configLoadedLatch.countDown()
        PhoneManagerLog.error(TAG, "loadNotificationConfigToMemory failure:$t")
    }
    // Reached after success or a caught failure. It receives null when nothing is cached.
    DccUtils.applyRemoteConfig(
        context, cachedConfig?.currentConfig?.singleNotifyConfig
    )
}

/**
 * 是否需要延迟发送
 */
fun shouldNotificationDelayed(context: Context, notificationId: String): Boolean {
    // Decides whether to postpone a notification from its not-clicked count and the configured
    // no-click rules. The feedback record stores a JSON snapshot of the rules last seen, keyed
    // "<id>_<threshold>" with the delay days as a string. Any change to the rules resets the count
    // and allows sending.
    var cumulativeDays = 0L // 累计的天数
    var delayDays = 0
    var notClickedCount = 0
    val currentTimeMillis = System.currentTimeMillis()
    val config: SingleNotificationConfig? =
        cachedConfig?.currentConfig?.singleNotifyConfig?.get(notificationId)
    val noClicksConfigList: List<NoClickConfig>? = config?.noClicksConfig
    val noClicksConfig: String? =
        recordHelper.getNotificationFeedback(context, notificationId)
    PhoneManagerLog.debug(TAG, "[shouldNotificationDelayed]: $notificationId, noClicksConfigList=$noClicksConfigList")

    // With no rules, the count, snapshot and strategy flag are cleared so that rules added later
    // start fresh.
    if (noClicksConfigList.isNullOrEmpty()) {
        recordHelper.setNotifyNotClickedCount(context, notificationId, 0)
        recordHelper.setNotificationFeedback(context, notificationId, "")
        recordHelper.setNotifyNotClickedStrategyState(context, notificationId, false)
        return false
    }
    val gson = Gson()
    val firstSentTime =
        recordHelper.getNotificationDisplayTime(context, notificationId) // 获取当前通知的第一次发送时间
    notClickedCount = recordHelper.getNotifyNotClickedCount(context, notificationId)
    if (firstSentTime != 0L) {
        // Whole days by integer division. Example: a first send 3.5 days ago gives 3. If the first
        // send time is 0, the day count stays 0.
        cumulativeDays = (currentTimeMillis - firstSentTime) / (1000 * 60 * 60 * 24)
    }
    PhoneManagerLog.debug(TAG, "[shouldNotificationDelayed]:noClicksConfig=$noClicksConfig")

    // A null parsed snapshot counts as a rules change below.
    val preNoClicksConfigMap =
        gson.fromJson(noClicksConfig, HashMap::class.java) as HashMap<String, String>?

    val newNoClicksConfigMap = HashMap<String, String>()
    var isUpdateConfig = false
    var isUnknownKey = false
    // delayDays ends up as the delay of the last rule in list order whose threshold is reached,
    // not the largest one. Example: rules (2→3 days) and (5→7 days) give 7 days for a count of 6
    // and 3 days for a count of 3.
    for (noClick in noClicksConfigList) {
        val clickThreShold = noClick.threshold
        val noClickDelayDays = noClick.getPutOffDays()
        val key = "${notificationId}_$clickThreShold"
        newNoClicksConfigMap[key] = noClickDelayDays.toString()
        val oldConfig = preNoClicksConfigMap?.get(key)
        if (preNoClicksConfigMap == null || oldConfig == null ||
            oldConfig.toInt() != noClickDelayDays
        ) {
            isUpdateConfig = true
        }

        if (preNoClicksConfigMap != null && !preNoClicksConfigMap.containsKey(key)) {
            isUnknownKey = true
        }

        if (notClickedCount >= clickThreShold) {
            delayDays = noClickDelayDays
        }
    }
    PhoneManagerLog.debug(
        TAG,
        "[shouldNotificationDelayed]:noClicksConfigMap=${preNoClicksConfigMap.isNullOrEmpty()}," +
                "isUpdateConfig=$isUpdateConfig,isUnknownKey=$isUnknownKey,size=${
                    !(preNoClicksConfigMap != null && preNoClicksConfigMap.size == noClicksConfigList.size)}"
    )
    // Any difference between the stored snapshot and the current rules, whether changed days, a
    // new threshold or a removed rule (caught by the size check), zeroes the count and the delay.
    if (preNoClicksConfigMap.isNullOrEmpty() || isUpdateConfig ||
        isUnknownKey || preNoClicksConfigMap.size != noClicksConfigList.size
    ) {
        notClickedCount = 0
        delayDays = 0
    }
    PhoneManagerLog.debug(
        TAG, "[shouldNotificationDelayed]: notClickedCount=$notClickedCount, " +
                "cumulativeDays=$cumulativeDays, delayDays=$delayDays"
    )
    // Reached when no miss was recorded or after a reset. Saving the new snapshot lets the next
    // call find the rules unchanged.
    if (notClickedCount == 0) {
        val json = gson.toJson(newNoClicksConfigMap)
        recordHelper.setNotificationFeedback(context, notificationId, json)
        recordHelper.setNotifyNotClickedCount(context, notificationId, 0)
        recordHelper.setNotifyNotClickedStrategyState(context, notificationId, false)
        return false
    }
    val isDelayed = delayDays > 0
    // The strategy flag records whether a no-click rule currently applies, even if its delay
    // window has already passed.
    recordHelper.setNotifyNotClickedStrategyState(context, notificationId, isDelayed)
    return if (delayDays == 0) {
        false
    } else {
        // Example: a 7-day delay with 3 days since the first send keeps it delayed; at 7 days it
        // is sent again.
        cumulativeDays < delayDays
    }
}

/**
 * 等待加载配置
 */
fun waitConfigLoaded(): Boolean {
    // Blocks until the first load attempt has finished. It returns true even when interrupted, and
    // callers then read whatever is cached.
    synchronized(loadLock) {
        try {
            configLoadedLatch.await()
        } catch (ie: InterruptedException) {
            PhoneManagerLog.error(TAG, "waitNotificationConfigLoadFinish exception:$ie")
        }
    }
    return true
}

/**
 * 通过通知id获得配置
 * @param notificationId 通知id
 */
fun getNotificationConfig(notificationId: String): SingleNotificationConfig? {
    // Unlike shouldShowNotification and the delay checks, this waits for the load before reading.
    waitConfigLoaded()
    return cachedConfig?.currentConfig?.singleNotifyConfig?.get(notificationId)
}

/**
 * 快捷入口是否打开
 */
fun isShortcutEntrySwitchOn(context: Context): Boolean {
    // Defaults to true; setShortcutEntrySwitchOn is the only writer here.
    return getConfigPrefs(context).getBoolean("is_notification_shortcut_entry_switch_on", true)
}

/**
 * 入队
 */
fun enqueueNotification(
    context: Context, autoScanable: AutoScanModule, backgroundScanResult: ScanOutcome, sentCount: Int, from: Int
) {
    // Example: sentCount 1 with 2 notifications sent in total gives (2+1)*2 = 6 hours. With the
    // default unit of 3,600,000 ms per hour that is 21,600,000 ms.
    val delayHours = getDelayHours(context, autoScanable, sentCount)
    val unit: Long = SharedPreferencesUtil.getValue(
        context, "notification_delay_hour_unit", 3600000L
    )!!
    var delayMillis = delayHours * unit
    // This group replaces the computed delay with a fixed 30 minutes (1,800,000 ms) once it has
    // sent at least once.
    if (autoScanable.getDefaultGroupName() == "day_all_traffic_usage" && sentCount > 0) {
        delayMillis = 1000L * 60 * 30
    }
    val expectTime = System.currentTimeMillis() + delayMillis
    PhoneManagerLog.debugLazy(TAG) {
        "enqueueNotification item = ${autoScanable.getDefaultGroupName()}, " +
                ", sentCount=$sentCount, delay = $delayHours hour(s), expect time=${
                    expectTime.formatDateTime()
                }"
    }
    // A sentCount of 0 gives a 0-hour delay, so first sends go out immediately. Nothing is
    // recorded as pending on this path.
    if (delayMillis <= 0) {
        var extras = backgroundScanResult.getExtras()
        if (extras == null) {
            extras = Bundle()
        }
        scheduleAutoScanNow(context, autoScanable, extras, from)
        return
    }

    // A pending entry is recorded only for positive priority. It then counts toward the total,
    // group and single caps until it is sent.
    if (autoScanable.getPriority() > 0) {
        val currentTime = System.currentTimeMillis()
        NotificationRecorder.getInstance().recordSinglePending(
            context, autoScanable.getDefaultGroupName(), autoScanable.getNotificationKey(), currentTime, true
        )
    }
    // Origin 2 goes under the morning tag and every other origin under the background tag,
    // matching the two cancel functions.
    val tag = if (from == 2) WORKER_TAG_MORNING else WORKER_TAG_BACKGROUND
    val extras = backgroundScanResult.getExtras() ?: Bundle()
    val workData = buildAutoScanWorkData(autoScanable, extras, expectTime, from)
    // Each call enqueues a new independent request; it is not unique work, so repeated calls add
    // more workers.
    val request = OneTimeWorkRequest.Builder(DelayNotificationWorker::class.java)
        .addTag(tag)
        .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
        .setInputData(workData)
        .build()
    val workManager = WorkManager.getInstance(context)
    // The request fires after delayMillis and carries the data built above.
    workManager.enqueue(request)
}

private fun buildAutoScanWorkData(
    autoScanable: AutoScanModule, extras: Bundle, expectTime: Long, from: Int
): Data {
    val builder = Data.Builder()
    // Carries the module class name, the enqueue time, the expected time, the check-up id, the
    // origin and the extras.
    builder.putString("auto_scan_class_name", autoScanable.javaClass.name)
    builder.putLong("auto_scan_enqueue_time", System.currentTimeMillis())
    builder.putLong("auto_scan_expect_time", expectTime)
    if (from == 1) {
        val firstCheckRecord = NotificationStatisticsExp.getOrCreateFirstInstance()
        val checkUpId = firstCheckRecord.getCheckUpId()
        builder.putLong(EXTRA_CHECK_UP_ID, checkUpId)
    } else {
        val secondCheckRecord = NotificationStatisticsExp.getOrCreateSecondInstance()
        val checkUpId = secondCheckRecord.getCheckUpId()
        builder.putLong(EXTRA_CHECK_UP_ID, checkUpId)
    }

    builder.putInt(EXTRA_FROM, from)
    // Extras are copied after the fixed keys, so an extra named auto_scan_check_up_id or
    // auto_scan_from overwrites them. Only Int, Long, String, Boolean, Float, Double and Byte
    // values are copied; null and other types are dropped.
    for (key in extras.keySet()) {
        val value = extras.get(key)
        when (value) {
            is Int -> builder.putInt(key, value)
            is Long -> builder.putLong(key, value)
            is String -> builder.putString(key, value)
            is Boolean -> builder.putBoolean(key, value)
            is Float -> builder.putFloat(key, value)
            is Double -> builder.putDouble(key, value)
            is Byte -> builder.putByte(key, value)
        }
    }
    return builder.build()
}

/**
 * 取消常驻通知
 */
fun cancelToolbarNotification(context: Context) {
    // Looks only for an active notification with id 1001 and cancels it once. If none is active,
    // it just logs.
    val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
    val notificationManager = systemService as NotificationManager
    val activeNotifications = notificationManager.activeNotifications
    for (statusBarNotification in activeNotifications) {
        if (statusBarNotification.id == 1001) {
            notificationManager.cancel(1001)
            return
        }
    }
    PhoneManagerLog.debug(TAG, "[cancelToolbarNotification] not has active notification")
}

/**
 * 获配置的版本
 */
fun getConfigVersion(context: Context): Long {
    // Returns -1 until saveNotificationConfig stamps a version, which keeps loading on the raw
    // resource.
    return getConfigPrefs(context).getLong("version", -1L)
}

/**
 * 获取配置的资源版本。
 */
fun getResourceVersion(context: Context): Long {
    // Returns -1 until resources are saved, so any non-negative incoming version is treated as
    // newer.
    return getConfigPrefs(context).getLong("resource_version", -1L)
}

/**
 * 重复操作的次数
 */
fun getShortcutMaxCloseTimes(context: Context): Int {
    // Defaults to 3 until applyBasicConfig stores the bar config's allowCloseTimes.
    return getConfigPrefs(context).getInt(
        "notification_shortcut_entry_max_close_times", 3
    )
}

/**
 * 任务间隔
 */
fun getConfigInteger(): Int? {
    // Returns null if no config could be loaded.
    waitConfigLoaded()
    return cachedConfig?.currentConfig?.jobInterval
}

/**
 * 获取资源
 * @param name
 */
fun loadNotificationResource(context: Context, name: String?): Drawable? {
    // Reads only files that saveNotificationResources extracted. It returns null when the name is
    // null, the directory or file is missing, or the stream cannot be decoded; the stream is
    // closed by use.
    if (name == null) {
        return null
    }
    val dir = File(context.getExternalFilesDir("notification"), "resources")
    if (!dir.exists()) {
        return null
    }
    val file = File(dir, name)
    if (!file.exists()) {
        return null
    }
    return FileInputStream(file).use { stream ->
        Drawable.createFromResourceStream(context.resources, null, stream, name)
    }
}

/**
 * 加载模型级别
 */
fun getDeviceModelLevel(context: Context, waitingResponse: Boolean = true): String? {
    // 国内不支持通知
    if (FeatureOption.isChinaRegion()) {
        // China-region devices never get a model level.
        PhoneManagerLog.debug(TAG, "[getDeviceModelLevel] china region or statement no agree or plus")
        return null
    }
    if (!AppSettings.isStatementAgreedLegacy(context) || FeatureOption.isOnePBrand()) {
        // Without legacy statement consent, or on the OneP brand, no level is fetched or returned.
        PhoneManagerLog.debug(TAG, "[getDeviceModelLevel] china region or statement no agree or plus")
        return null
    }
    // The stored level from an earlier fetch; it is empty when none has been saved.
    var localModelLevel = getConfigPrefs(context).getString("device_model_level", "")
    val currentTime = System.currentTimeMillis()
    // True when a fetch succeeded within the last 24 hours, which suppresses a new request.
    val checkInterval = !needUpdateLevel(context, currentTime)
    // Requests are only started from the process whose name matches the app package; other
    // processes return the stored level.
    val checkProcess = AppManagerUtils.getProcessName() != "com.oplus.phonemanager"
    PhoneManagerLog.debug(
        TAG, "[getDeviceModelLevel] check is not need request server, " + "checkInterval: $checkInterval, checkProcess: $checkProcess, isModelLevelRequesting: $modelLevelRequesting"
    )
    // Without waiting, the value returned is the level stored before any request starts, and a
    // level fetched by this call is seen only by a later call.
    if (modelLevelRequesting || checkInterval || checkProcess) {
        return localModelLevel
    }
    // The flag blocks overlapping calls from starting a second request while this one is set up.
    modelLevelRequesting = true
    // waitingResponse is passed as isNeedUpdateLevel. When true, the coroutine refetches whenever
    // a URL resolves, does not count down, and this call returns the stored value. When false, the
    // coroutine fetches only if no level is stored, counts the latch down, and this call waits and
    // rereads.
    asyncGetABTestLevel(localModelLevel, waitingResponse, WeakReference(context), currentTime)
    if (!waitingResponse) {
        try {
            levelLatch.await()
            localModelLevel = getConfigPrefs(context).getString("device_model_level", "")
        } catch (ie: InterruptedException) {
            PhoneManagerLog.error(TAG, "[getDeviceModelLevel] waitNotificationConfigLoadFinish exception:$ie")
        }
    }
    modelLevelRequesting = false

    return localModelLevel
}

/**
 * Example: a stamp of 0 means refresh; a stamp 25 hours old exceeds 86,400,000 ms and means
 * refresh; 23 hours does not. Only requestDeviceModelLevel writes the stamp.
 */
fun needUpdateLevel(context: Context, currentTime: Long): Boolean {
    val sp = getConfigPrefs(context)
    val lastUpdateLevelTime = sp.getLong("update_level_interval", 0)
    return lastUpdateLevelTime == 0L || currentTime - lastUpdateLevelTime > 86400000L
}

private fun asyncGetABTestLevel(
    modelLevel: String?, isNeedUpdateLevel: Boolean, contextRef: WeakReference<Context>, currentTime: Long
) {
    // Runs on the IO dispatcher and holds only a weak reference, so a collected context ends the
    // job early.
    GlobalScope.launch(Dispatchers.IO) {
        val context = contextRef.get() ?: return@launch
        // A forced refresh fetches even when a level is already stored.
        if (modelLevel.isNullOrEmpty() || isNeedUpdateLevel) {
            val regionId: String = AbTestUtil.getRegionId()
            val serverUrl = GlobalUrl.getGlobalUrl(
                "global-domain_2047",
                "abtest_ab_rule_global_url",
                5L,
                regionId
            )
            PhoneManagerLog.debug(
                TAG, "[getDeviceModelLevel] reginId: $regionId, url: ${StringUtils.mask(serverUrl)}"
            )
            // An empty URL skips the request and leaves the stored level unchanged.
            if (serverUrl.isNotEmpty()) {
                val newModelLevel = requestDeviceModelLevel(context, serverUrl, currentTime)
                if (newModelLevel?.isNotEmpty() == true) {
                    // Only a non-empty level overwrites the stored one. commit finishes before the
                    // countdown below, so a waiting getDeviceModelLevel rereads the new value.
                    getConfigPrefs(context).edit().putString("device_model_level", newModelLevel).commit()
                }
            }
        }
        if (!isNeedUpdateLevel) {
            levelLatch.countDown()
        }
    }
}

fun requestDeviceModelLevel(context: Context, baseUrl: String, currentTime: Long): String? {
    // Without a network connection, no request is made and null is returned.
    val isNetworkAvailable = isNetworkConnected(context)
    if (!isNetworkAvailable) {
        PhoneManagerLog.warn(TAG, "[getDeviceModelLevel] warning: network unavailable")
        return null
    }
    // A new client with 5-second connect, read and write timeouts is built for every call.
    val client = OkHttpClient.Builder()
        .connectTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .writeTimeout(5L, TimeUnit.SECONDS)
        .build()
    var modelLevel: String? = null
    try {
        // The base URL is a host name; the path is appended to it.
        val serverUrl = "https://$baseUrl/phone/manager/system/config"
        PhoneManagerLog.debug(TAG, "[getDeviceModelLevel] begin request server url: ${StringUtils.mask(serverUrl)}")
        // Headers are built from the application context rather than the passed context.
        val headers = AbTestUtil.buildRequestHeaders(BaseApplication.Companion.appContext, baseUrl)
        val httpRequest = Request.Builder().url(serverUrl).headers(headers).build()
        val response = client.newCall(httpRequest).execute()
        val resultStr = response.body?.string()
        PhoneManagerLog.debug(TAG, "[getDeviceModelLevel] response: $resultStr")
        if (resultStr != null) {
            val rst = Gson().fromJson(resultStr, DeviceModelLevelResponse::class.java)
            // The level is returned whatever the code is, but the 24-hour stamp is written only
            // for code "0". Other responses therefore allow a new request on the next call.
            modelLevel = rst?.data?.modelLevel
            if (rst?.code == "0") {
                getConfigPrefs(context).edit().putLong("update_level_interval", currentTime).commit()
            }
        }
    } catch (t: Throwable) {
        // Network and parse failures are logged, and the method returns null, or any level already
        // read.
        PhoneManagerLog.error(TAG, "[getDeviceModelLevel] error: ${t.message}")
    }
    return modelLevel
}

/**
 * 保存通知相关资源
 */
fun saveNotificationResources(context: Context, resourceZipFile: ZipFile, version: Long?) {
    // Only a strictly newer, non-null version replaces resources; equal or older versions are
    // ignored.
    val currentVersion = getResourceVersion(context)
    if (version != null && version > currentVersion) {
        try {
            val notificationDir = File(context.getExternalFilesDir(null), "notification")
            if (!notificationDir.exists()) {
                notificationDir.mkdirs()
            }
            val resourceDir = File(notificationDir, "resources")
            if (!resourceDir.exists()) {
                resourceDir.mkdir()
            }

            // Existing files are deleted before extraction so entries from the old pack do not
            // linger.
            val files: Array<File>? = resourceDir.listFiles()
            if (files != null) {
                for (file in files) {
                    file.delete()
                }
            }
            val entries: Enumeration<out ZipEntry> = resourceZipFile.entries()
            for (entry in entries) {
                extractResourceEntry(resourceZipFile, entry, resourceDir)
            }
            // The version is stamped only after every entry was extracted. If extraction fails
            // partway, the old files are already gone and the same version will be accepted again.
            getConfigPrefs(context).edit().putLong("resource_version", version).commit()
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "saveNotificationResources throws:$t")
        }
    }
}

/**
 * 提取资源条目
 */
@Throws(IOException::class)
private fun extractResourceEntry(
    resourceZipFile: ZipFile, entry: ZipEntry, resourceDir: File
) {
    // Example: "icon.png" goes to resources/icon.png, while "../x" resolves outside and is
    // skipped. The separator suffix also skips an entry that resolves to the directory itself. The
    // zip stream is closed either way.
    resourceZipFile.getInputStream(entry).use { inputStream ->
        val outputFile = File(resourceDir, entry.name)
        // 跳过指向资源目录之外的条目
        if (!outputFile.canonicalPath.startsWith(resourceDir.canonicalPath + File.separator)) {
            return
        }
        FileOutputStream(outputFile).use { outputStream ->
            inputStream.copyTo(outputStream)
        }
    }
}

/**
 * 保存配置
 */
fun saveNotificationConfig(context: Context, configJson: JSONObject?, version: Long?) {
    // A null JSON object leaves the stored config and version untouched.
    if (configJson == null) {
        return
    }
    val currentVersion = getConfigVersion(context)
    // Same strictly-newer rule as the resource pack.
    if (version != null && version > currentVersion) {
        try {
            val notificationDir = File(context.getExternalFilesDir(null), "notification")
            if (!notificationDir.exists()) {
                notificationDir.mkdirs()
            }
            val configFile = File(notificationDir, "notification_config.json")
            // The file is written before the version is stamped, so a later load only switches to
            // the file once it exists.
            configFile.writeText(configJson.toString())
            getConfigPrefs(context).edit().putLong("version", version).commit()
        } catch (t: Throwable) {
            PhoneManagerLog.error(TAG, "saveNotificationConfig throws:$t")
        }
    }
}

/**
 * 快捷入口是否开启
 */
fun setShortcutEntrySwitchOn(context: Context, isOpen: Boolean) {
    // Written with apply, which is asynchronous, unlike the commit used by the other setters here.
    getConfigPrefs(context).edit().putBoolean("is_notification_shortcut_entry_switch_on", isOpen).apply()
}

/**
 * 重复操作次数
 */
fun setShortcutMaxCloseTimes(context: Context, count: Int) {
    // Called by applyBasicConfig on each successful load with the bar config's allowCloseTimes.
    getConfigPrefs(context).edit().putInt("notification_shortcut_entry_max_close_times", count).commit()
}

/**
 * 设置快捷入口
 */
fun setHasShortcutEntry(context: Context, canShow: Boolean) {
    // Called by applyBasicConfig with the bar config's enable flag, where null counts as true.
    getConfigPrefs(context).edit().putBoolean("has_notification_shortcut_entry", canShow).commit()
}

/**
 * 配置版本和存储
 */
private fun getConfigPrefs(context: Context): SharedPreferences {
    // Holds the config version, resource version, shortcut flags, model level and its refresh
    // stamp. is_t1_model and the delay unit go through SharedPreferencesUtil instead.
    return context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
}

private fun extractApplicableConfig(
    sourceConfig: NotificationConfig2, context: Context
): ApplicableNotificationConfig {
    // Passing false makes this wait for a background level fetch when one is started, so config
    // loading can block for up to the request timeouts.
    val deviceModelLevel = getDeviceModelLevel(context, false)
    val t1Models = sourceConfig.t1Models
    // A missing model list counts as not T1.
    val isT1Model = t1Models?.contains(FeatureOption.getProductModel()) ?: false
    PhoneManagerLog.debug(
        TAG, "[extractApplicableConfigFromConfigList] modelLevel: $deviceModelLevel; isT1Model: $isT1Model"
    )
    if (deviceModelLevel.isNullOrEmpty()) {
        // fall back to the t1 model list when model level is not available
        SharedPreferencesUtil.put(context, "is_t1_model", isT1Model)
    } else {
        // With a known level, the T1 flag is derived from it: "L0" gives true and "L2" gives
        // false, compared case-insensitively.
        SharedPreferencesUtil.put(context, "is_t1_model", deviceModelLevel.lowercase().contains("l0"))
    }

    // 根据不同的型号激活不同的配置
    var alter = sourceConfig.defaultConfigType
    val diffConditionList = sourceConfig.configDiffConditionList
    diffConditionList?.let { conList ->
        for (diffCondition in conList) {
            // Matching uses the level when one is known and falls back to the T1 flag otherwise.
            val modelMatch = if (deviceModelLevel.isNullOrEmpty()) {
                diffCondition.matchesModelType(isT1Model)
            } else {
                diffCondition.matchesModelLevel(deviceModelLevel)
            }
            val modelLevelMatch = modelMatch
            // The region system property is read again for each condition.
            val regionMatch = diffCondition.matchesRegion(
                SystemPropertiesFeature.getPropertyOrDefault("persist.sys.oplus.region", "")
            )
            val pushBrandMatch = diffCondition.matchesBrand(FeatureOption.getBrandName())
            if (regionMatch && pushBrandMatch && modelLevelMatch) {
                val diffName = diffCondition.configDiffType
                // A matching condition whose diff name has no entry in the map changes nothing.
                sourceConfig.configDiffMap?.get(diffName)?.let { alterConfig ->
                    PhoneManagerLog.debug(TAG, "[extractApplicableConfigFromConfigList] diffName: $diffName")
                    alter = alter.applyDiff(alterConfig)
                }
            }
        }
    }
    // Bundles the T1 flag, the merged config and the level that was used, which may be null.
    return ApplicableNotificationConfig(
        isT1Model, alter, deviceModelLevel
    )
}

/**
 * 获得通知条目
 */
fun getConfigStringList(): List<String> {
    // Returns an empty list when nothing could be loaded.
    waitConfigLoaded()
    return cachedConfig?.currentConfig?.modules ?: emptyList()
}

/**
 * 判定是否要推迟通知
 */
fun getNoClicksConfig(context: Context, notificationId: String): NoClickConfig? {
    // Returns the last rule in list order whose threshold the not-clicked count reaches, or null.
    // Example: rules with thresholds 2 and 5 and a count of 3 return the threshold-2 rule. Unlike
    // shouldNotificationDelayed, it does not wait for the load, reset counts or compare snapshots.
    val config: SingleNotificationConfig? = cachedConfig?.currentConfig?.singleNotifyConfig?.get(notificationId)
    val noClicksConfigList: List<NoClickConfig>? = config?.noClicksConfig
    var delayConfig: NoClickConfig? = null
    PhoneManagerLog.debug(TAG, "[getNoClicksConfig]: $notificationId,noClicksConfigList=$noClicksConfigList")

    if (noClicksConfigList.isNullOrEmpty()) {
        return null
    }
    var notClickedCount: Int = recordHelper.getNotifyNotClickedCount(context, notificationId)
    for (noClick in noClicksConfigList) {
        val clickThreShold = noClick.threshold
        if (notClickedCount >= clickThreShold) {
            delayConfig = noClick
        }
    }
    PhoneManagerLog.debug(TAG, "[getNoClicksConfig]: notClickedCount=$notClickedCount")
    return delayConfig
}

/**
 * 获得开关设置
 */
fun getNotificationSettings(): BarConfig? {
    // Returns null when nothing could be loaded.
    waitConfigLoaded()
    return cachedConfig?.currentConfig?.barConfig
}

/**
 * Resolves the update manager from Koin, using the component's own scope if it has one and the
 * root scope otherwise. The lazy value is read inside runCatching, so a resolution failure is
 * caught, logged, and turned into null, which makes the load skip.
 */
private fun getConfigRawResId(): Int? {
    val component: KoinComponent = Injector
    val indexedUpdateSource: IUpdateManager? = runCatching {
        val injected: IUpdateManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            scope.get<IUpdateManager>(IUpdateManager::class, null, null)
        }
        injected
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    return indexedUpdateSource?.getConfigRawRes("notification_config")
}

/**
 * Copies the bar config's enable flag, with null meaning true, and its close-times limit into
 * preferences for the shortcut getters.
 */
private fun applyBasicConfig(context: Context, config: ApplicableNotificationConfig) {
    setHasShortcutEntry(context, config.currentConfig.barConfig.enable ?: true)
    setShortcutMaxCloseTimes(context, config.currentConfig.barConfig.allowCloseTimes)
}

/**
 * A sentCount of 0 or less gives 0 hours. Otherwise the delay grows with the total sent so far as
 * 2 × (total + 1): a total of 0 gives 2 hours and a total of 4 gives 10 hours.
 */
fun getDelayHours(
    context: Context, autoScanable: AutoScanModule, sentCount: Int
): Int {
    if (sentCount <= 0) {
        return 0
    }
    val totalSentCount = NotificationRecorder.getInstance().getTotalSentCount(context)
    val nextIndex = totalSentCount + 1
    return nextIndex * 2
}
