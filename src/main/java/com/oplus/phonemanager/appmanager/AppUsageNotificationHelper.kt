/*
 * Posts early-warning notifications for battery use, per-app traffic, total daily traffic and a
 * weekly traffic report, and cancels any of them once more than a day has passed. Each show method
 * first checks the post-notification permission, and most also check the config count that
 * switchNotificationType loads for their type. The mutable notificationType field then decides the
 * group name, category, priority and which preference key sendNotification stamps with the send
 * time. The day traffic warning may be queued instead of posted, and the queue later calls
 * onNotificationDequeueToSend, which rebuilds its content from the "size" extra through
 * scanBundle. All calls share one instance's state, so the type set by the last limit or threshold
 * lookup is the one the next send uses.
 */
package com.oplus.phonemanager.appmanager

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import com.oplus.phonemanager.common.notification.cancelNotification
import com.oplus.phonemanager.common.notification.enqueueNotification
import com.oplus.phonemanager.common.notification.getNotificationConfig
import com.oplus.phonemanager.common.notification.getNotificationIdForType
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtBegin

/**
 * @description 应用管家早期预警通知辅助类
 */
class AppUsageNotificationHelper: AutoScanModule {

    /**
     * Current kind of warning. It picks the config key from getDefaultGroupName(), the category from getCategory() and which
     * last-shown time sendNotification saves. It is set by switchNotificationType, or directly in
     * onNotificationDequeueToSend.
     */
    private var notificationType: NotificationType? = null

    /**
     * Number of notifications shown by this instance. The per-app and weekly paths add one only on
     * their first show, and the battery path adds one on every send. showDayNetEarlyWarning tests
     * it against zero to choose between queueing and posting, and passes it to the queue.
     */
    private var shownCount = 0

    /**
     * Set after the first shown per-app, weekly or battery notification and not reset anywhere in
     * this class, so later shows from those two guarded paths leave shownCount unchanged.
     */
    private var hasShownNotification = false

    /**
     * Loaded while notificationType is still null, so it holds whatever config
     * getDefaultGroupName() names for no type until switchNotificationType first replaces it.
     */
    private var notificationConfig: SingleNotificationConfig? = getNotificationConfig(getDefaultGroupName())

    /**
     * Returns what setConfig or switchNotificationType last stored, and the limit getters read
     * their count from it.
     */
    override fun getConfig(): SingleNotificationConfig? {
        return notificationConfig
    }

    override fun setConfig(config: SingleNotificationConfig?) {
        notificationConfig = config
    }

    /**
     * Shows the per-app traffic warning. It returns quietly when the permission is missing, when
     * the count is below VALID_COUNT, or when no click config is found. The limit lookup switches
     * the type to per-app traffic, so the send saves the per-app timestamp.
     */
    fun showNetEarlyWarning(context: Context, netThreshold: Double) {
        PhoneManagerLog.debug(TAG, "show net early warning notification")
        if (!hasPostNotificationPermission(context)) {
            return
        }
        // A missing config makes the count 1, which passes the check, while a configured count of
        // 0 fails it (0 < 1) and nothing is shown.
        val count = getTrafficSingleAppLimit()
        if (count < VALID_COUNT) {
            return
        }
        // A null click config drops the warning without any log line.
        val config = getClickConfig(context)
        if (null != config) {
            val result = ScanOutcome()
            result.setTitle(context.resources.getString(
                R.string.battery_warning_net_title,
                TrafficUtils.formatDecimal(netThreshold)
            ))
            result.setSummary(context.getString(R.string.battery_warning_summary))
            sendNotification(context, result, config, "net_usage_notification")
            // Only the first notification shown by this instance increments shownCount here.
            if (!hasShownNotification) {
                shownCount++
                hasShownNotification = true
            }
        }
    }

    /**
     * Shows the total daily traffic warning. Unlike the other show methods it also asks
     * canSendNotification, and it may queue the notification instead of posting it. This path
     * never changes shownCount or hasShownNotification.
     */
    fun showDayNetEarlyWarning(context: Context, netThreshold: Long) {
        PhoneManagerLog.debug(TAG, "show day net early warning notification")
        if (!hasPostNotificationPermission(context)) {
            return
        }
        val count = getTrafficDayLimit()
        if (count < VALID_COUNT) {
            return
        }
        if (!canSendNotification(context)) {
            PhoneManagerLog.warn(TAG, "[showDayNetEarlyWarningNotification] can not send notification")
            return
        }
        val result = ScanOutcome()
        // Shares its content with scanBundle, so a queued entry and a directly posted one get the
        // same title, summary and size.
        fillDayTrafficContent(context, result, netThreshold)
        val extras = Bundle()
        // The "size" key is read back by scanBundle when a queued entry is rebuilt. A value of 0 or less
        // there means nothing is sent.
        extras.putLong("size", netThreshold)
        result.setExtras(extras)
        // Delivery is recorded here for the queued path because onNotificationDequeueToSend later sends with statistics
        // turned off, so it is not counted twice.
        if (!canShowNotification(context) && shownCount !=0) {
            NotificationStatisticsExp.getInstance().onPushDeliver(context,
                getDefaultGroupName(),
                result.getCopyWritingGroup()
            )
            // Nothing saves the day traffic timestamp on this branch; that happens only when the
            // entry later leaves the queue through sendNotification.
            enqueueNotification(context, this, result, shownCount,3)
        } else {
            // The direct branch sends with statistics on, and a null click config drops the
            // warning without any log line.
            val config = getClickConfig(context)
            if (null != config) {
                sendNotification(context, result, config, "net_usage_notification")
            }
        }
    }

    /**
     * Shows the weekly traffic report with the caller's text as summary. No config count or click
     * config is consulted, and the tap target is fixed to the app manager action.
     */
    fun showWeeklyNetWarning(context: Context, titleText: String) {
        PhoneManagerLog.debug(TAG, "show net weekly early warning notification")
        if (!hasPostNotificationPermission(context)) {
            return
        }

        val result = ScanOutcome()
        val title = context.resources.getString(R.string.traffic_weekly_report)
        result.setTitle(title.withEmojiAtBegin(context, "\uD83D\uDCDC"))
        result.setSummary(titleText)
        sendNotification(
            context,
            result,
            ClickConfig("oplus.intent.action.APP_MANAGER_ACTIVITY", "self"),
            "weekly_notification"
        )
        if (!hasShownNotification) {
            shownCount++
            hasShownNotification = true
        }
    }

    /**
     * Each of the four saved times is checked on its own. -1 means never saved, so that type is
     * skipped. Otherwise the notification is cancelled once more than 86,400,000 ms have passed: a
     * time saved at T is cancelled at T+90,000,000, but kept at exactly T+86,400,000 because the
     * test is strict. The saved times are not cleared, so later calls cancel the same ids again.
     */
    fun cancelExpiredNotifications(context: Context) {
        val singleAppNetLastTime: Long = getNetEarlyWarningLastTime(context)
        val allAppDayNetLastTime: Long = getDayNetEarlyWarningLastTime(context)
        val batteryLastTime: Long = getBatteryEarlyWarningLastTime(context)
        val weeklyTime = getWeeklyNotificationLastTime(context)
        val current = System.currentTimeMillis()
        // These type strings must stay equal to the ones getDefaultGroupName() returns, or the wrong notification id
        // is cancelled.
        if (singleAppNetLastTime != -1L && (current - singleAppNetLastTime) > 24 * 60 * 60 * 1000L) {
            cancelNotification(
                context,
                getNotificationIdForType("day_single_traffic_usage")
            )
        }
        if (allAppDayNetLastTime != -1L && (current - allAppDayNetLastTime) > 24 * 60 * 60 * 1000L) {
            cancelNotification(
                context,
                getNotificationIdForType("day_all_traffic_usage")
            )
        }
        if (batteryLastTime != -1L && (current - batteryLastTime) > 24 * 60 * 60 * 1000L) {
            cancelNotification(
                context,
                getNotificationIdForType("day_single_battery_usage")
            )
        }

        if (weeklyTime != -1L && (current - weeklyTime) > 24 * 60 * 60 * 1000L) {
            cancelNotification(
                context,
                getNotificationIdForType("traffic_weekly")
            )
        }
    }

    /**
     * Shows the battery warning with threshold formatted into the title as given. The limit lookup
     * switches the type to battery, so the send saves the battery timestamp.
     */
    fun showBatteryEarlyWarning(context: Context, threshold: Int) {
        PhoneManagerLog.debug(TAG, "show battery early warning notification")
        if (!hasPostNotificationPermission(context)) {
            return
        }
        val count = getBatteryLimit()
        if (count < VALID_COUNT) {
            return
        }
        val config = getClickConfig(context)
        if (null != config) {
            val result = ScanOutcome()
            result.setTitle(context.resources.getString(
                R.string.battery_warning_title,
                threshold
            ))
            result.setSummary(context.getString(R.string.battery_warning_summary))
            sendNotification(context, result, config, "battery_usage_notification")
            shownCount++
            hasShownNotification = true
        }
    }

    /**
     * Called for a queued entry. When scanBundle returns null (size missing or at most 0), nothing
     * is sent and the super call is skipped as well.
     */
    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        PhoneManagerLog.debug(TAG, "onNotificationDequeueToSend,notification type = $notificationType")
        val result = scanBundle(context, extras)
        if (result != null) {
            val config = ClickConfig("oplus.intent.action.APP_MANAGER_ACTIVITY", "self")
            // The type is set before sending so getDefaultGroupName() and the saved timestamp refer to day traffic.
            // The config is not reloaded here.
            notificationType = NotificationType.TYPE_TRAFFIC_DAY
            sendNotification(context, result, config, "net_usage_notification", false)
            super.onNotificationDequeueToSend(context, extras)
        }
    }

    /**
     * Rebuilds the day traffic notification from the extras of a queued notification.
     */
    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        // A missing key reads as 0 and is treated like a non-positive size.
        val size = bundle.getLong("size", 0L)
        PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$size")
        if (size <= 0L) {
            return null
        }
        val result = BundleScanResult(bundle)
        fillDayTrafficContent(context, result, size)
        // Rebuilt entries are shown without the red point.
        result.setRedPoint(false)
        return result
    }

    /**
     * Steps run in order: optional delivery statistic, intent build, record of the last
     * copywriting group, delivered-now statistic, posting, then the timestamp. With a null type no
     * time is saved, only a warning is logged, so cancelExpiredNotifications will not expire that
     * notification.
     */
    private fun sendNotification(
        context: Context,
        result: ScanOutcome,
        config: ClickConfig,
        fromType: String,
        isNeedStatistics :Boolean = true
    ) {
        if (isNeedStatistics) {
            NotificationStatisticsExp.getInstance().onPushDeliver(context,
                getDefaultGroupName(),
                result.getCopyWritingGroup()
            )
        }
        val intent = Intent()
        intent.action = config.action
        intent.setPackage(config.packageName)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // together with it clears the existing task before the activity starts.
        intent.flags =
            (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("enter_from", "notification")
        intent.putExtra("key_enter_app_manager_from", fromType)
        NotificationRecorder.getInstance().setLastCopyWritingGroup(context,
            getDefaultGroupName(),
            result.getCopyWritingGroup(),
            true
        )
        NotificationStatisticsExp.getInstance().onPushDeliverSuccessfulNow(context,
            getDefaultGroupName(),
            //同一通知不同文案
            result.getCopyWritingGroup()
        )
        showScanNotification(context, intent, this, result)
        val current = System.currentTimeMillis()
        when (notificationType) {
            NotificationType.TYPE_BATTERY -> {
                saveBatteryNotificationTime(context, current)
            }

            NotificationType.TYPE_TRAFFIC_SINGLE_APP -> {
                saveNetNotificationTime(context, current)
            }
            NotificationType.TYPE_TRAFFIC_DAY -> {
                saveDayNetNotificationTime(context, current)
            }
            NotificationType.TYPE_TRAFFIC_WEEKLY -> {
                saveWeeklyNotificationTime(context, current)
            }
            else -> PhoneManagerLog.warn(TAG, "match notification type fail,notificationType: $notificationType")
        }
    }

    /**
     * The stored value may be any Number, and toLong() normalises it. -1 is returned when nothing
     * was saved, which cancelExpiredNotifications reads as never shown. The other getters below
     * follow the same rule.
     */
    fun getBatteryEarlyWarningLastTime(context: Context): Long {
        return (SharedPreferencesUtil.getValue(
            context,
            "battery_early_warning_notification_last_time",
            -1L
        ) as Number).toLong()
    }

    fun saveBatteryNotificationTime(context: Context, lastTime: Long) {
        SharedPreferencesUtil.put(
            context,
            "battery_early_warning_notification_last_time",
            lastTime
        )
    }

    fun getNetEarlyWarningLastTime(context: Context): Long {
        return (SharedPreferencesUtil.getValue(
            context,
            "net_early_warning_notification_last_time",
            -1L
        ) as Number).toLong()
    }

    fun saveNetNotificationTime(context: Context, lastTime: Long) {
        SharedPreferencesUtil.put(
            context,
            "net_early_warning_notification_last_time",
            lastTime
        )
    }

    fun getDayNetEarlyWarningLastTime(context: Context): Long {
        return (SharedPreferencesUtil.getValue(
            context,
            "day_net_early_warning_notification_last_time",
            -1L
        ) as Number).toLong()
    }

    fun saveDayNetNotificationTime(context: Context, lastTime: Long) {
        SharedPreferencesUtil.put(
            context,
            "day_net_early_warning_notification_last_time",
            lastTime
        )
    }


    fun saveWeeklyNotificationTime(context: Context, lastTime: Long) {
        SharedPreferencesUtil.put(
            context,
            "weekly_notification_last_time",
            lastTime
        )
    }

    fun getWeeklyNotificationLastTime(context: Context): Long {
        return (SharedPreferencesUtil.getValue(
            context,
            "weekly_notification_last_time",
            -1L
        ) as Number).toLong()
    }

    /**
     * Switching the type here may reload the config. A missing config yields 1, which passes
     * VALID_COUNT.
     */
    private fun getBatteryLimit(): Int {
        return switchNotificationType(NotificationType.TYPE_BATTERY).getConfig()?.count ?: 1
    }

    /**
     * Switches to the battery type before reading the "percent" value, so the caller is left with
     * the battery type and config.
     */
    fun getBatteryPercentThreshold(): Int {
        return switchNotificationType(NotificationType.TYPE_BATTERY)
            .getConfigValue("percent", 50)
    }

    private fun getTrafficDayLimit(): Int {
        return switchNotificationType(NotificationType.TYPE_TRAFFIC_DAY).getConfig()?.count ?: 1
    }

    /**
     * Reads "size" from the day traffic config and leaves the type set to day traffic.
     */
    fun getDayTrafficSizeThreshold(): Long {
        return switchNotificationType(NotificationType.TYPE_TRAFFIC_DAY)
            .getConfigValue("size", 5368709120L)
    }

    /**
     * netThreshold is in bytes. It is shown converted by bytesToMb, but stored unconverted through
     * setSize. The type string equals the day traffic group name and the id that
     * cancelExpiredNotifications cancels.
     */
    private fun fillDayTrafficContent(
        context: Context,
        result: ScanOutcome,
        netThreshold: Long
    ) {
        val summaryString = context.resources.getString(
            R.string.day_traffic_already_used_summary_new,
            TrafficUtils.formatDecimal(TrafficUtils.bytesToMb(netThreshold))
        )
        result.setTitle(summaryString.withEmojiAtBegin(context, "\uD83D\uDCA1"))
        result.setSummary(context.resources.getString(R.string.day_traffic_already_used_title))
        result.setSize(netThreshold)
        result.setNotificationType("day_all_traffic_usage")
    }

    private fun getTrafficSingleAppLimit(): Int {
        return switchNotificationType(NotificationType.TYPE_TRAFFIC_SINGLE_APP).getConfig()?.count ?: 1
    }

    fun getSingleAppTrafficSizeThreshold(): Long {
        return switchNotificationType(NotificationType.TYPE_TRAFFIC_SINGLE_APP)
            .getConfigValue("size", 1073741824L)
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        return ScanOutcome()
    }

    override fun onScanCancelled(context: Context) {
        // Nothing to do for this helper.
    }

    /**
     * These names also select the config in switchNotificationType and are the ids that
     * cancelExpiredNotifications cancels.
     */
    override fun getDefaultGroupName(): String {
        return when (notificationType) {
            NotificationType.TYPE_BATTERY -> "day_single_battery_usage"
            NotificationType.TYPE_TRAFFIC_WEEKLY -> "traffic_weekly"
            NotificationType.TYPE_TRAFFIC_DAY ->"day_all_traffic_usage"
            NotificationType.TYPE_TRAFFIC_SINGLE_APP ->"day_single_traffic_usage"
            null -> "" }
    }

    override fun getCategory(): String {
        return when (notificationType) {
            NotificationType.TYPE_BATTERY , NotificationType.TYPE_TRAFFIC_SINGLE_APP -> "safety"
            NotificationType.TYPE_TRAFFIC_DAY , NotificationType.TYPE_TRAFFIC_WEEKLY -> "monitor"
            null -> "" }
    }

    /**
     * Day traffic gets 2, weekly gets 1, battery and per-app traffic get 0, and no type gets -1.
     */
    override fun getDefaultPriority(): Int {
        return when (notificationType) {
            NotificationType.TYPE_BATTERY , NotificationType.TYPE_TRAFFIC_SINGLE_APP -> 0
            NotificationType.TYPE_TRAFFIC_WEEKLY -> 1
            NotificationType.TYPE_TRAFFIC_DAY -> 2
            null -> -1
        }
    }

    /**
     * Returns this so lookups can chain getConfig() or getConfigValue() onto the newly selected
     * type.
     */
    fun switchNotificationType(type: NotificationType) : AppUsageNotificationHelper {
        // The config is reloaded only when the type changes, so one set through setConfig() survives
        // repeated switches to the same type.
        if(notificationType != type) {
            notificationType = type
            setConfig(getNotificationConfig(getDefaultGroupName()))
        }
        return this
    }

    /**
     * Each constant is mapped to a group name, category, priority and timestamp key. The first
     * three whens list every case, so a new constant must be added there, while sendNotification
     * would only log it.
     */
    enum class NotificationType {
        TYPE_BATTERY,
        TYPE_TRAFFIC_SINGLE_APP,
        TYPE_TRAFFIC_DAY,
        TYPE_TRAFFIC_WEEKLY
    }

    companion object {
        private const val TAG = "AppUsageNotificationHelper"
        /**
         * Config counts below this value stop the per-app, day traffic and battery warnings.
         */
        private const val VALID_COUNT = 1
    }

}
