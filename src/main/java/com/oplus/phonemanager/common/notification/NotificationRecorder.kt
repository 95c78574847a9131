package com.oplus.phonemanager.common.notification

import android.content.Context
import android.content.SharedPreferences
import android.icu.text.SimpleDateFormat
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File
import java.util.Date

/**
 * A single file holds every value that is not split by day, such as display times, feedback,
 * not-clicked counts, the shortcut count and copy-writing groups.
 */
private const val PREFS_NAME_RECORD = "notification_records"
/**
 * Day files are named with this prefix followed by the yyyyMMdd date from formatDate, giving one
 * file per calendar day.
 */
private const val PREFS_NAME_PREFIX = "notification_record_"
private const val KEY_NOTIFICATION_DISPLAY_TIME = "notification_display_time_"
private const val KEY_NOTIFICATION_FEEDBACK = "notification_feedback_"

/**
 * The not-clicked count and the strategy state are stored per notification id in the record file,
 * not per day.
 */
private const val KEY_NOTIFICATION_NOT_CLICKED_COUNT = "notify_not_clicked_count_"
private const val KEY_NOTIFICATION_NOT_CLICKED_STRATEGY_STATE =
    "notify_not_clicked_strategy_state_"
/**
 * This key has no id suffix, so there is one shortcut closed count for the whole app.
 */
private const val KEY_SHORTCUT_ENTRY_CLOSED_TIMES = "shortcut_entry_closed_times"
private const val KEY_LAST_COPY_WRITING_GROUP = "last_copy_writing_group_"


/**
 * Keys that end in "_" get a notification id or group name appended. The two total keys have no
 * suffix because there is one value per day file.
 */
private const val KEY_SINGLE_PENDING_COUNT = "single_pending_count_"
private const val KEY_SINGLE_SENT_COUNT = "single_sent_count_"
private const val KEY_GROUP_PENDING_COUNT = "group_pending_count_"
private const val KEY_GROUP_SENT_COUNT = "group_sent_count_"
private const val KEY_TOTAL_PENDING_COUNT = "total_pending_count"
private const val KEY_TOTAL_SENT_COUNT = "total_sent_count"

// 一天的毫秒数
private const val DAY_IN_MILLIS = 86_400_000L

// 记录文件保留时长：31天
private const val RECORD_EXPIRE_TIME = 2_678_400_000L

/**
 * 通知记录工具类
 *
 * 提供通知相关的统计记录功能，支持：
 * - 通知点击次数统计
 * - 按日期存储的计数统计
 * - 通知展示时间记录
 * - 通知反馈配置记录
 * - 快捷入口关闭次数记录
 * - 策略生效状态记录
 * - 上次文案组合记录
 *
 * 使用示例：
 * ```
 * val recorder = NotificationRecorder.getInstance()
 * recorder.recordSinglePending(context, "notification_id", "group_name", System.currentTimeMillis(), false)
 * ```
 */
class NotificationRecorder private constructor() {
    /**
     * 标记快捷入口是否被关闭过
     * 关闭快捷入口时置为 true，重置时置为 false
     */
    private var active = false

    /**
     * 检查快捷入口是否被关闭过
     */
    fun isActive(): Boolean {
        // This flag lives only in memory. It starts false on every process start and is not read
        // back from the stored closed count, so a non-zero count on disk can sit alongside false
        // here until onShortcutEntryClosed runs again.
        return active
    }

    /**
     * 初始化记录器
     *
     * 清理过期记录，防止数据积累
     */
    init {
        // The expiry cleanup runs inside the block handed to TaskExecutor.executeDeprecated. If FeatureOption has no
        // application context yet, it is skipped for this instance and does not run again, because
        // the constructor runs only once per process.
        TaskExecutor.executeDeprecated {
            FeatureOption.getAppContext()?.let { context ->
                deleteExpiredRecords(context)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: NotificationRecorder? = null

        /**
         * 获取NotificationRecorder的单例实例
         *
         * @return NotificationRecorder的单例实例
         */
        @JvmStatic
        fun getInstance(): NotificationRecorder {
            // Double-checked locking. The @Volatile field lets the unsynchronized first read see
            // an instance that was fully published by another thread, and the second check inside
            // the lock stops a second instance from being created.
            return instance ?: synchronized(NotificationRecorder::class.java) {
                instance ?: NotificationRecorder().also { instance = it }
            }
        }

    }

    /**
     * 检查通知点击未点击次数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @return 通知点击未点击次数
     */
    fun getNotifyNotClickedCount(context: Context, notificationId: String): Int {
        return getRecordPreferences(context).getInt(KEY_NOTIFICATION_NOT_CLICKED_COUNT + notificationId, 0)
    }

    /**
     * 设置通知点击未点击次数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param clickedCount 要设置的次数
     */
    fun setNotifyNotClickedCount(context: Context, notificationId: String, clickedCount: Int) {
        val editor = getRecordPreferences(context).edit()
        editor.putInt(KEY_NOTIFICATION_NOT_CLICKED_COUNT + notificationId, clickedCount)
        editor.apply()
    }

    /**
     * 累加扫描多次未点击长文案标记
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param clickedCount 要累加的次数
     */
    fun incrementNotifyNotClickedCount(context: Context, notificationId: String, clickedCount: Int) {
        val prefs = getRecordPreferences(context)
        // This string template builds the same key as KEY_NOTIFICATION_NOT_CLICKED_COUNT +
        // notificationId in the getter and setter.
        val currentCount = prefs.getInt("$KEY_NOTIFICATION_NOT_CLICKED_COUNT$notificationId", 0)
        val editor = prefs.edit()
        // clickedCount is added without any check, so a negative value lowers the stored count.
        editor.putInt("$KEY_NOTIFICATION_NOT_CLICKED_COUNT$notificationId", currentCount + clickedCount)
        editor.apply()
    }

    /**
     * 检查扫描多次未点击长文案策略是否生效
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @return true生效，false不生效
     */
    fun isNotClickedStrategyEffective(context: Context, notificationId: String): Boolean {
        return getRecordPreferences(context).getBoolean(KEY_NOTIFICATION_NOT_CLICKED_STRATEGY_STATE + notificationId, false)
    }

    /**
     * 设置扫描多次未点击长文案策略是否生效
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param isEffective 是否生效
     */
    fun setNotifyNotClickedStrategyState(context: Context, notificationId: String, isEffective: Boolean) {
        getRecordPreferences(context).edit().putBoolean(
            KEY_NOTIFICATION_NOT_CLICKED_STRATEGY_STATE + notificationId, isEffective
        ).apply()
    }

    /**
     * 标记快捷入口被关闭，并即时更新 active
     *
     * @param context 上下文
     * @param sync 是否同步提交；true 表示同步，false 表示异步
     */
    fun onShortcutEntryClosed(context: Context, sync: Boolean) {
        val times = getShortcutEntryClosedTimes(context)
        // The new count is the stored count plus 1. active is set only after the write has been
        // handed to the editor.
        writeShortcutEntryClosedTimes(context, times + 1, sync)
        active = true
    }

    /**
     * 重置快捷入口状态，并即时更新 active 为 false。
     *
     * @param context 上下文
     * @param sync 是否同步提交；true 表示同步，false 表示异步
     */
    fun resetShortcutEntryClosed(context: Context, sync: Boolean) {
        // Resetting writes 0 instead of removing the key. The getter returns 0 either way.
        writeShortcutEntryClosedTimes(context, 0, sync)
        active = false
    }

    /**
     * 获取快捷入口关闭的次数
     *
     * @param context 上下文
     * @return 快捷入口关闭的次数
     */
    fun getShortcutEntryClosedTimes(context: Context): Int {
        return getRecordPreferences(context).getInt(KEY_SHORTCUT_ENTRY_CLOSED_TIMES, 0)
    }

    /**
     * 设置快捷入口关闭的次数
     *
     * @param context 上下文
     * @param closedTimes 关闭次数
     * @param sync 是否同步提交；true 表示同步，false 表示异步
     */
    private fun writeShortcutEntryClosedTimes(
        context: Context,
        closedTimes: Int,
        sync: Boolean,
    ) {
        val editor = getRecordPreferences(context).edit().putInt(
            KEY_SHORTCUT_ENTRY_CLOSED_TIMES,
            closedTimes,
        )
        if (sync) {
            // commit() writes to disk before returning, and its Boolean result is ignored. apply()
            // updates the in-memory copy at once and writes to disk later.
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 检查上次使用的文案组合
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @return 上次使用的文案组合
     */
    fun getLastCopyWritingGroup(context: Context, notificationId: String): String {
        // getString is declared nullable, so the elvis operator keeps the return type non-null.
        // When no group has been recorded for this id, the result is "".
        return getRecordPreferences(context).getString(KEY_LAST_COPY_WRITING_GROUP + notificationId, "") ?: ""
    }

    /**
     * 设置上次使用的文案组合
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param group 上次使用的文案组合
     * @param sync 是否同步提交，true表示同步提交，false表示异步提交
     */
    fun setLastCopyWritingGroup(
        context: Context,
        notificationId: String,
        group: String,
        sync: Boolean,
    ) {
        val editor =
            getRecordPreferences(context).edit().putString(KEY_LAST_COPY_WRITING_GROUP + notificationId, group)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }


    /**
     * 记录单个待发送通知
     *
     * 将通知标记为待发送状态，并更新相关的统计计数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param groupName 通知组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交，true表示同步提交，false表示异步提交
     */
    fun recordSinglePending(
        context: Context,
        notificationId: String,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        // The day file is chosen from timeInMillis, not from the current time, so a past timestamp
        // updates that day's file. The per-id, group and total counts are written by three
        // separate editors, in that order.
        val prefs = getDayPreferences(context, timeInMillis)
        val currentCount = prefs.getInt(KEY_SINGLE_PENDING_COUNT + notificationId, 0)
        val editor = prefs.edit()
        editor.putInt(KEY_SINGLE_PENDING_COUNT + notificationId, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }

        // 更新分组待发送计数
        incrementGroupPendingCount(context, groupName, timeInMillis, sync)

        // 更新总待发送计数
        incrementTotalPendingCount(context, timeInMillis, sync)
    }

    /**
     * 记录单个已发送通知
     *
     * 将通知标记为已发送状态，并更新相关的统计计数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param groupName 通知组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交，true表示同步提交，false表示异步提交
     */
    fun recordSingleSent(
        context: Context,
        notificationId: String,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        val currentCount = prefs.getInt(KEY_SINGLE_SENT_COUNT + notificationId, 0)
        val editor = prefs.edit()
        editor.putInt(KEY_SINGLE_SENT_COUNT + notificationId, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }

        // 更新分组发送计数
        incrementGroupSentCount(context, groupName, timeInMillis, sync)

        // 更新总发送计数
        incrementTotalSentCount(context, timeInMillis, sync)
    }

    /**
     * 移除单个待发送通知记录
     *
     * 当通知被取消时，从待发送状态移除，并更新相关的统计计数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param groupName 通知组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交，true表示同步提交，false表示异步提交
     */
    fun removeSinglePending(
        context: Context,
        notificationId: String,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        val currentCount = prefs.getInt(KEY_SINGLE_PENDING_COUNT + notificationId, 0)
        val editor = prefs.edit()
        // The count is clamped at 0, so removing an id that was never recorded leaves it at 0
        // instead of going negative. The group and total decrements below still run, and they are
        // clamped the same way.
        editor.putInt(KEY_SINGLE_PENDING_COUNT + notificationId, (currentCount - 1).coerceAtLeast(0))
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }

        // 更新分组待发送计数
        decrementGroupPendingCount(context, groupName, timeInMillis, sync)

        // 更新总待发送计数
        decrementTotalPendingCount(context, timeInMillis, sync)
    }

    /**
     * 获取单个通知的待发送数量
     *
     * 统计指定通知在指定天数内的待发送总数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param timeInMillis 时间戳（毫秒），默认为当前时间
     * @param dayCount 统计天数，默认为1天
     * @return 待发送通知总数
     */
    fun getSinglePendingCount(
        context: Context,
        notificationId: String,
        timeInMillis: Long = System.currentTimeMillis(),
        dayCount: Int = 1
    ): Int {
        var count = 0
        // This sums dayCount day files, going back from the day of timeInMillis in 24-hour steps.
        // For example, dayCount = 3 adds that day and the two days before it. If dayCount is 0 or
        // negative, the loop does not run and the result is 0.
        for (i in 0..<dayCount) {
            // i is an Int and DAY_IN_MILLIS is a Long, so the product is computed as a Long.
            val targetTime = timeInMillis - i * DAY_IN_MILLIS
            count += getDayPreferences(context, targetTime).getInt(
                KEY_SINGLE_PENDING_COUNT + notificationId,
                0
            )
        }
        return count
    }

    /**
     * 获取单个通知的已发送数量
     *
     * 统计指定通知在指定天数内的已发送总数
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param timeInMillis 时间戳（毫秒），默认为当前时间
     * @param dayCount 统计天数，默认为1天
     * @return 已发送通知总数
     */
    fun getSingleSentCount(
        context: Context,
        notificationId: String,
        timeInMillis: Long = System.currentTimeMillis(),
        dayCount: Int = 1
    ): Int {
        var count = 0
        for (i in 0..<dayCount) {
            val targetTime = timeInMillis - i * DAY_IN_MILLIS
            count += getDayPreferences(context, targetTime).getInt(
                KEY_SINGLE_SENT_COUNT + notificationId,
                0
            )
        }
        return count
    }

    /**
     * 获取通知组的待发送数量
     *
     * 统计指定通知组在指定日期的待发送总数
     *
     * @param context 上下文
     * @param groupName 通知组名称
     * @param timeInMillis 时间戳（毫秒），默认为当前时间
     * @return 待发送通知总数
     */
    fun getGroupPendingCount(
        context: Context,
        groupName: String,
        timeInMillis: Long = System.currentTimeMillis()
    ): Int {
        // Unlike the single-id counts, group counts cover only the one day that timeInMillis falls
        // in.
        val prefs = getDayPreferences(context, timeInMillis)
        return prefs.getInt(KEY_GROUP_PENDING_COUNT + groupName, 0)
    }

    /**
     * 获取通知组的已发送数量
     *
     * 统计指定通知组在指定日期的已发送总数
     *
     * @param context 上下文
     * @param groupName 通知组名称
     * @param timeInMillis 时间戳（毫秒），默认为当前时间
     * @return 已发送通知总数
     */
    fun getGroupSentCount(
        context: Context,
        groupName: String,
        timeInMillis: Long = System.currentTimeMillis()
    ): Int {
        val prefs = getDayPreferences(context, timeInMillis)
        return prefs.getInt(KEY_GROUP_SENT_COUNT + groupName, 0)
    }

    /**
     * 获取总待发送数量
     *
     * @param context 上下文
     * @param timeInMillis 时间
     * @return 总待发送数量
     */
    fun getTotalPendingCount(
        context: Context,
        timeInMillis: Long = System.currentTimeMillis()
    ): Int {
        val prefs = getDayPreferences(context, timeInMillis)
        return prefs.getInt(KEY_TOTAL_PENDING_COUNT, 0)
    }

    /**
     * 获取总已发送数量
     *
     * @param context 上下文
     * @param timeInMillis 时间
     * @return 总已发送数量
     */
    fun getTotalSentCount(
        context: Context,
        timeInMillis: Long = System.currentTimeMillis()
    ): Int {
        val prefs = getDayPreferences(context, timeInMillis)
        return prefs.getInt(KEY_TOTAL_SENT_COUNT, 0)
    }

    /**
     * 设置通知展示时间
     *
     * 记录通知展示的时间戳
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param displayTime 时间戳（毫秒）
     */
    fun setNotificationDisplayTime(
        context: Context,
        notificationId: String,
        displayTime: Long
    ) {
        getRecordPreferences(context).edit().putLong(
            KEY_NOTIFICATION_DISPLAY_TIME + notificationId,
            displayTime
        ).apply()
    }

    /**
     * 获取通知展示时间
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @return 通知展示时间（毫秒），如果未记录则返回0
     */
    fun getNotificationDisplayTime(context: Context, notificationId: String): Long {
        return getRecordPreferences(context).getLong(
            KEY_NOTIFICATION_DISPLAY_TIME + notificationId,
            0L, //时间显示未被设置，返回0时间戳
        )
    }

    /**
     * 设置通知反馈配置
     *
     * 记录针对特定通知的反馈配置信息
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @param config 反馈配置字符串
     */
    fun setNotificationFeedback(
        context: Context,
        notificationId: String,
        config: String
    ) {
        getRecordPreferences(context).edit().putString(
            KEY_NOTIFICATION_FEEDBACK + notificationId,
            config
        ).apply()
    }

    /**
     * 获取通知反馈配置
     *
     * @param context 上下文
     * @param notificationId 通知编号
     * @return 反馈配置字符串，如果未设置则返回空字符串
     */
    fun getNotificationFeedback(context: Context, notificationId: String): String? {
        // This returns "" when nothing was stored for this id. The return type is still nullable
        // because the value comes straight from getString.
        return getRecordPreferences(context).getString(
            KEY_NOTIFICATION_FEEDBACK + notificationId, ""
        )
    }

    // SharedPreferences 操作

    /**
     * 获取记录用的SharedPreferences实例
     *
     * @param context 上下文
     * @return SharedPreferences实例
     */
    fun getRecordPreferences(context: Context): SharedPreferences {
        // Every record-file accessor goes through this method, so all of them share one file
        // opened with MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME_RECORD, Context.MODE_PRIVATE)
    }

    /**
     * 获取按日期存储的SharedPreferences实例
     *
     * @param context 上下文
     * @param timeInMillis 时间戳（毫秒）
     * @return SharedPreferences实例
     */
    private fun getDayPreferences(context: Context, timeInMillis: Long): SharedPreferences {
        val dateKey = formatDate(timeInMillis)
        return context.getSharedPreferences(
            PREFS_NAME_PREFIX + dateKey,
            Context.MODE_PRIVATE
        )
    }

    /**
     * 格式化日期为字符串
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 格式化后的日期字符串（yyyyMMdd）
     */
    private fun formatDate(timeInMillis: Long): String {
        // The pattern is formatted in the default time zone, so a day bucket runs from local
        // midnight to local midnight. A new formatter is built on each call, so no formatter
        // instance is shared between threads.
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        return dateFormat.format(Date(timeInMillis))
    }

    /**
     * 增加分组待发送计数
     *
     * @param context 上下文
     * @param groupName 分组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun incrementGroupPendingCount(
        context: Context,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        // The key is the group name appended to the prefix, so each group has its own counter in
        // each day file.
        val key = "$KEY_GROUP_PENDING_COUNT$groupName"
        val currentCount = prefs.getInt(key, 0)
        val editor = prefs.edit()
        editor.putInt(key, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 增加分组已发送计数
     *
     * @param context 上下文
     * @param groupName 分组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun incrementGroupSentCount(
        context: Context,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        val key = "$KEY_GROUP_SENT_COUNT$groupName"
        val currentCount = prefs.getInt(key, 0)
        val editor = prefs.edit()
        editor.putInt(key, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 增加总待发送计数
     *
     * @param context 上下文
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun incrementTotalPendingCount(
        context: Context,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        // This reads the total through the public getter. It reopens the same day file, so the
        // value matches prefs.getInt(KEY_TOTAL_PENDING_COUNT, 0).
        val currentCount = getTotalPendingCount(context, timeInMillis)
        val editor = prefs.edit()
        editor.putInt(KEY_TOTAL_PENDING_COUNT, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 增加总已发送计数
     *
     * @param context 上下文
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun incrementTotalSentCount(
        context: Context,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        // This reads the total through the public getter on the same day file before adding 1.
        val currentCount = getTotalSentCount(context, timeInMillis)
        val editor = prefs.edit()
        editor.putInt(KEY_TOTAL_SENT_COUNT, currentCount + 1)
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 减少分组待发送计数
     *
     * @param context 上下文
     * @param groupName 分组名称
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun decrementGroupPendingCount(
        context: Context,
        groupName: String,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        val key = "$KEY_GROUP_PENDING_COUNT$groupName"
        val currentCount = prefs.getInt(key, 0)
        val editor = prefs.edit()
        // Clamped at 0, matching the clamp on the per-id pending count.
        editor.putInt(key, (currentCount - 1).coerceAtLeast(0))
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 减少总待发送计数
     *
     * @param context 上下文
     * @param timeInMillis 时间戳（毫秒）
     * @param sync 是否同步提交
     */
    private fun decrementTotalPendingCount(
        context: Context,
        timeInMillis: Long,
        sync: Boolean
    ) {
        val prefs = getDayPreferences(context, timeInMillis)
        // This reads the current total from the same day file, then clamps the new value at 0.
        val currentCount = getTotalPendingCount(context, timeInMillis)
        val editor = prefs.edit()
        editor.putInt(KEY_TOTAL_PENDING_COUNT, (currentCount - 1).coerceAtLeast(0))
        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * 清理过期的记录文件
     *
     * 删除超过31天的记录文件，防止数据积累
     *
     * @param context 上下文
     */
    private fun deleteExpiredRecords(context: Context) {
        val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
        // The cut-off is today minus 31 days, since 2_678_400_000 equals 31 × 86_400_000,
        // formatted the same way as the day file suffix.
        val expireDate = formatDate(System.currentTimeMillis() - RECORD_EXPIRE_TIME)

        prefsDir.listFiles()?.forEach { file: File ->
                if (file.name.startsWith(PREFS_NAME_PREFIX)) {
                    if (file.name.compareTo("$PREFS_NAME_PREFIX$expireDate") < 0) {
                        file.delete()
                    }
                }
            }
    }

}
