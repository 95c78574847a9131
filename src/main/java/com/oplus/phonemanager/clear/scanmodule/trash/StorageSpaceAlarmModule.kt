/*
 * Decides whether to raise a low-storage reminder and builds the notification content for it. Both
 * scan entry points go through getBackgroundScanResult. It compares the free-space percentage with
 * a configured threshold, then checks an absolute free-byte band chosen by device size, and last
 * applies frequency control. Frequency control keeps two SharedPreferences values, the last
 * reminder time and the current interval step in days, and rewrites both as a side effect. The
 * result also carries the click intent, a title quoting the threshold, and the threshold itself as
 * its size.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.CalendarBounds
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtBegin
import kotlin.math.round

/**
 * 空间不足提醒功能
 */
class StorageSpaceAlarmModule : AutoScanModule {

    /**
     * Holds the value last given to setConfig and is returned as is by getConfig; it is null until
     * set.
     */
    private var resultCallback: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? {
        return resultCallback
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultCallback = value
    }

    /**
     * 判断是否超过频率控制
     */
    private fun isExceedsFrequencyControl(context: Context): Boolean {
        // 判断当前是否在云控提醒时间之内
        var cloudThresholds = getConfigValue("interval_day", 7)
        PhoneManagerLog.debug(
            TAG,
            "isExceedsFrequencyControl cloudThresholds = $cloudThresholds"
        )
        // Last reminder time in epoch milliseconds; 0 means nothing has been stored yet.
        val lastRemindTime = SharedPreferencesUtil.getValue(
            context.applicationContext,
            STORAGE_SPACE_ALARM,
            0L
        )
        var lastRemindTimeTemp = lastRemindTime
        // With no stored time, a time cloudThresholds + 1 days back is stored. With step 0 and the
        // default 7, the gap is 8 days, which exceeds 7 days plus the 2-hour buffer, so the first
        // check passes.
        if (lastRemindTimeTemp == 0L) {
            lastRemindTimeTemp = System.currentTimeMillis() - (cloudThresholds + 1) * ONE_DAY_MILLISECOND_TIME
            SharedPreferencesUtil.put(
                context.applicationContext,
                STORAGE_SPACE_ALARM, lastRemindTimeTemp
            )
        }
        // Stored interval step in days; the default 0 means no step yet, so the configured
        // interval is used.
        val defaultThresholds =
            SharedPreferencesUtil.getValue(context.applicationContext, STORAGE_SPACE_ALARM_KEY, 0)
        PhoneManagerLog.debug(
            TAG,
            "isExceedsFrequencyControl defaultThresholds = $defaultThresholds"
        )
        val now = System.currentTimeMillis()
        // A stored step of 7, 15 or 30 that has elapsed replaces the configured interval for the
        // checks below. A stored step of 7, 15 or 30 that has not elapsed is kept and also used as
        // the interval. If the step is 0, or any other value that has not elapsed, the configured
        // interval becomes the next stored step.
        val nextThresholds = if (defaultThresholds == null || defaultThresholds != 0) {
            // Each step that elapses advances the next one, from 7 to 15 to 30, after which 30
            // repeats. The current call still tests against the step that just elapsed, e.g. step
            // 7 with 7 days 3 hours gone passes against the 7 days 2 hours limit.
            if (now - lastRemindTimeTemp > defaultThresholds * ONE_DAY_MILLISECOND_TIME + BUFF_TIME) {
                val thresholds = if (defaultThresholds == 30) {
                    cloudThresholds = 30
                    30
                } else if (defaultThresholds == 15) {
                    cloudThresholds = 15
                    30
                } else if (defaultThresholds == 7) {
                    cloudThresholds = 7
                    15
                } else {
                    // A stored step other than 7, 15 or 30 that has elapsed restarts the
                    // progression at 7. The configured interval stays in use for this call.
                    7
                }
                PhoneManagerLog.debug(
                    TAG,
                    "isExceedsFrequencyControl above $thresholds days"
                )
                thresholds
            } else if (defaultThresholds == 7 || defaultThresholds == 15 || defaultThresholds == 30) {
                cloudThresholds = defaultThresholds
                defaultThresholds
            } else {
                cloudThresholds
            }
        } else {
            cloudThresholds
        }
        // Once the interval has passed, the reminder time is reset to one day before now, so later
        // intervals are measured from that earlier point. With a next interval of 15 days, the
        // following check passes 14 days and 2 hours from now.
        if (now - lastRemindTimeTemp > cloudThresholds * ONE_DAY_MILLISECOND_TIME + BUFF_TIME) {
            SharedPreferencesUtil.put(
                context.applicationContext,
                STORAGE_SPACE_ALARM,
                System.currentTimeMillis() - ONE_DAY_MILLISECOND_TIME
            )
        }

        // The step is written only when it changed, or when the stored value came back null.
        if (null == defaultThresholds || defaultThresholds != nextThresholds) {
            SharedPreferencesUtil.put(
                context.applicationContext,
                STORAGE_SPACE_ALARM_KEY,
                nextThresholds
            )
        }
        // This uses the time read before the rewrite above, so this call's own update never
        // changes its result. An interval of 1 day or less is decided by CalendarBounds.isToday on that time
        // instead.
        return if (cloudThresholds > 1) {
            now - lastRemindTimeTemp > cloudThresholds * ONE_DAY_MILLISECOND_TIME + BUFF_TIME
        } else {
            !CalendarBounds.isToday(lastRemindTimeTemp)
        }
    }

    /**
     * 判断空间大小是否满足优化条件
     */
    private fun hasEnoughFreeSpace(context: Context): Boolean {
        val totalSize = StorageUtil.getTotalDataSize(context)
        val freeSpace = StorageUtil.getSdAvailableSize(context)
        // 256G~512G 需剩余空间大于15G，128G 需大于10G，64G 需大于5G，其余不提醒
        return if (totalSize in 256_000_000_000L..512_000_000_000L) {
            freeSpace > SPACE_1_NOTICE_GIGABYTE_LIMIT
        } else if (totalSize == SPACE_16_NOTICE_GIGABYTE) {
            freeSpace > SPACE_16_NOTICE_GIGABYTE_LIMIT
        } else if (totalSize == SPACE_8_NOTICE_GIGABYTE) {
            freeSpace > SPACE_8_NOTICE_GIGABYTE_LIMIT
        } else {
            false
        }
    }

    override fun getDefaultPriority(): Int {
        return 1
    }

    override fun getCategory(): String {
        return MODULE_NAME
    }

    override fun getDefaultGroupName(): String {
        return TAG_TRASH_ALARM
    }

    override fun isEnabled(): Boolean {
        // Off outside the all-export region and on foldables or tablets, whatever the base class
        // returns.
        return (FeatureOption.isAllExpRegion()) && !(FeatureOption.isFoldableOrTablet()) && super.isEnabled()
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // Uses an empty Bundle, so the result carries no extras beyond the fields set below.
        return getBackgroundScanResult(context, Bundle())
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult {
        return getBackgroundScanResult(context, bundle)
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager")
    }

    private fun getBackgroundScanResult(context: Context, extras: Bundle): BundleScanResult {
        val percent: Int = getFreeSpacePercentage(context)
        PhoneManagerLog.debug(TAG, "[getBackgroundScanResult]: percentage=$percent")
        return BundleScanResult(extras).apply {
            val notifyThresholdPercent = getNotifyThresholdPercent()
            // The && chain short-circuits, so isExceedsFrequencyControl, which rewrites stored
            // state, runs only when the percentage is below the threshold and hasEnoughFreeSpace
            // passes. At the default 20%, a 256G device is flagged only with roughly 15.7 GB to
            // 51.2 GB free.
            setNeedNotify(
                percent < notifyThresholdPercent &&
                        hasEnoughFreeSpace(context) &&
                        isExceedsFrequencyControl(context)
            )
            setIntent(createNotificationIntent(this@StorageSpaceAlarmModule.getClickConfig(context)))
            setTitle(
                (context.getString(
                        R.string.notification_insufficient_memory_space_phone,
                        NumberFormatUtils.formatInt(notifyThresholdPercent)
                    )).withEmojiAtBegin(context, "\uD83D\uDE80"
                )
            )
            setButtonText(context.getString(R.string.clear_deep_clean_category_title))
            // The size field carries the threshold percentage, not a byte count.
            setSize(notifyThresholdPercent.toLong())
            setNotificationType(TAG_TRASH_ALARM)
            setNotificationIcon(com.oplus.phonemanager.common.R.drawable.ic_notification_trash)
            PhoneManagerLog.debug(
                TAG,
                "[getBackgroundScanResult]: isNeedPush=${needNotify()}  title=${getTitle()}"
            )
        }
    }

    private fun createNotificationIntent(config: ClickConfig?): Intent {
        return Intent().apply {
            // If the click config is null, the intent has no action or package.
            action = config?.action
            setPackage(config?.packageName)
            // NEW_TASK allows starting an activity from a non-activity context, and together with
            // CLEAR_TASK the target task is cleared first.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra(KEY_ENTER_FROM, STORAGE_SPACE_ALARM_ENTER_FROM_VALUE)
            putExtra(KEY_NOTIFICATION_TYPE, MEMORY)
        }
    }

    /**
     * 获取阈值
     */
    private fun getNotifyThresholdPercent(): Int {
        // Config key percent, default 20. The same value is the comparison limit and the number
        // shown in the title.
        val threshold = getConfigValue("percent", 20)
        PhoneManagerLog.debug(
            TAG,
            "[getNotifyThresholdPercent]:threshold=$threshold"
        )
        return threshold
    }

    /**
     * 获取剩余空间百分比，精度 1%
     */
    private fun getFreeSpacePercentage(context: Context): Int {
        val total = StorageUtil.getTotalDataSize(context)
        val free = StorageUtil.getSdAvailableSize(context)
        // Rounded to tenths of a percent, then truncated. For example, 37.46e9 free of 256e9 gives
        // 146.33, which rounds to 146, becomes 14.6 and is returned as 14. A zero total yields NaN
        // or infinity, which toInt turns into 0 or Int.MAX_VALUE.
        val nub = round(free.toDouble() / total.toDouble() * 1000)
        return (nub / 10).toInt()
    }

    companion object {
        private const val TAG = "StorageSpaceAlarmModule"
        private const val MODULE_NAME = "trash"
        private const val TAG_TRASH_ALARM = "trash_alarm"
        private const val STORAGE_SPACE_ALARM = "storageSpaceAlarm"
        private const val STORAGE_SPACE_ALARM_KEY = "storageSpaceAlarmKey"
        private const val ONE_DAY_MILLISECOND_TIME = 86400000L
        /**
         * 2 hours in milliseconds, added as slack to every day-based interval test.
         */
        private const val BUFF_TIME = 7200000L
        private const val SPACE_1_NOTICE_GIGABYTE_LIMIT = 15728640000L // 15G
        private const val SPACE_16_NOTICE_GIGABYTE = 128000000000L   // 128G
        private const val SPACE_16_NOTICE_GIGABYTE_LIMIT = 10485760000L  // 10G
        private const val SPACE_8_NOTICE_GIGABYTE = 64000000000L   // 64G
        private const val SPACE_8_NOTICE_GIGABYTE_LIMIT = 5242880000L    // 5G

        private const val KEY_ENTER_FROM = "enter_from"
        private const val STORAGE_SPACE_ALARM_ENTER_FROM_VALUE = "notification"
        private const val KEY_NOTIFICATION_TYPE = "notification_type"
        private const val MEMORY = 4100
    }
}
