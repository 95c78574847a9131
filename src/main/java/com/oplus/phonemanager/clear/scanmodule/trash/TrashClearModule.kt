/*
 * Reminds the user to clear trash when nothing has been cleared for a number of days.
 * getScanOutcome takes the later of two stored clear times and asks AutoClearUtils whether the
 * interval has passed. It picks a title and summary by copy-writing group, records the result with
 * RedPointManager and, unless canSendNotify was turned off, posts the notification itself. When a
 * queued notification is dequeued, scanBundle rebuilds the result from the title and summary saved
 * in the extras, and pushNotification posts it the same way.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtBegin
import com.oplus.phonemanager.common.notification.withEmojiAtEnd
import com.oplus.phonemanager.common.redpoint.RedPointManager

class TrashClearModule : AutoScanModule {

    private var resultCallback: SingleNotificationConfig? = null

    /**
     * When false, getScanOutcome still computes and records its result but does not post. It
     * starts as true and changes only through setCanSendNotify.
     */
    private var canSendNotify: Boolean = true

    override fun getConfig(): SingleNotificationConfig? {
        return resultCallback
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultCallback = value
    }

    override fun isEnabled(): Boolean {
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun getCategory(): String {
        return "recall"
    }

    override fun getDefaultGroupName(): String {
        return NOTIFICATION_TYPE_NO_TRASH_CLEAR
    }

    override fun getDefaultPriority(): Int {
        return 2
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.CLEAR_MAIN_ACTIVITY", "com.oplus.phonemanager")
    }

    override fun onBuildNotification(builder: NotificationCompat.Builder) {
        // 设置通知分组
        builder.setGroup("notifySingleShowGroup")
        // VISIBILITY_PUBLIC lets the full notification content show on a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // 分别读取两处 SharedPreferences 中记录的最近一次清理时间
        val lastCleanTime = SharedPreferencesUtil.getValue(context, CLEAN_TIME, 0L)
        val lastCleanTimeFromLauncher =
            context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE)
                .getLong(APP_SETTINGS_CLEAR_TIME, 0L)
        // The later of the two times wins, e.g. 1,000 and 2,000 give 2,000. The !! throws if the
        // first read returns null.
        val lastClearTime = lastCleanTime!!.coerceAtLeast(lastCleanTimeFromLauncher)
        // Stays 3 unless interval_day is configured as an Int. Either way it feeds the plural
        // title and the red-point record.
        var days = 3
        val needPush = if (lastClearTime != 0L) {
            // 提醒间隔天数可由后台配置下发
            val thresholds = getConfig()?.thresholds?.get("interval_day") as? Int
            thresholds?.let {
                days = it
                AutoClearUtils.checkIfClearDay(lastClearTime, it)
            } ?: AutoClearUtils.checkIfClear(lastClearTime, 1)
        } else {
            // With no time in either store, now is written to main_settings so later scans count
            // from this point, and this call never pushes.
            context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE).edit()
                .putLong(APP_SETTINGS_CLEAR_TIME, System.currentTimeMillis()).apply()
            false
        }

        val title: String
        val content: String
        // Also requires the export region and a non-tablet device, separate from the region check
        // in isEnabled.
        val needPushNotification =
            (FeatureOption.isExpRegion()
                    && !FeatureOption.isTablet()
                    && needPush)
        val noClearGroup = getNextCopyWriting(context)
        // Any group other than the three NoClear names, such as default, takes the else branch
        // with the day-count plural title.
        when (noClearGroup) {
            "NoClear1" -> {
                title = context.getString(R.string.notification_no_clear_days_group_title_1_new).withEmojiAtEnd(context,
                    "\uD83D\uDDD1"
                )
                content =
                    context.getString(R.string.notification_no_clear_days_group_content_1_new)
            }
            "NoClear2" -> {
                title = context.getString(R.string.notification_no_clear_days_group_title_2_new).withEmojiAtEnd(context,
                    "\uD83E\uDDFC"
                )
                content =
                    context.getString(R.string.notification_no_clear_days_group_content_2_new)
            }
            "NoClear3" -> {
                title = context.getString(R.string.notification_no_clear_days_group_title_3_new).withEmojiAtBegin(context,
                    "\uD83D\uDDD1"
                )
                content =
                    context.getString(R.string.notification_no_clear_days_group_content_3_new)
            }
            else -> {
                // days is both the plural quantity and the format argument, so with 3 the form for
                // 3 is chosen and filled with 3.
                title = (context.resources.getQuantityString(
                        R.plurals.notification_no_clear_trash_days_new,
                        days,
                        days
                    )).withEmojiAtEnd(context, "\uD83D\uDE15"
                )
                content =
                    context.getString(R.string.notification_advice_clear_in_time_new)
            }
        }
        PhoneManagerLog.debug(
            TAG,
            "backgroundScan needPush = $needPushNotification"
        )
        // Recorded on every call, whether or not canSendNotify allows posting.
        RedPointManager.saveClearNotificationIdResult(
            getDefaultGroupName(),
            days.toLong(),
            needPushNotification
        )
        return ScanOutcome().also {
            it.setNeedNotify(needPushNotification)
            it.setTitle(title)
            it.setSummary(content)
            it.setCopyWritingGroup(getNextCopyWriting(context))
            // scanBundle reads these same title and summary keys back when a queued notification
            // is sent.
            it.setExtras(Bundle().also { bundle ->
                bundle.putString("title", title)
                bundle.putString("summary", it.getSummary())
            })
            it.setNotificationType(NOTIFICATION_TYPE_THREE_DAY_NO_CLEAR)
        }.apply {
            if (!canSendNotify) {
                // Leaves only the apply block; the outcome is still returned to the caller.
                return@apply
            }
            // Posting here needs canShowNotification as well; a null click config also skips it.
            if (needNotify() && canShowNotification(context)) {
                val clickConfig = this@TrashClearModule.getClickConfig(context)
                if (null != clickConfig) {
                    pushNotification(context, this, clickConfig)
                }
            }
        }
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun onScanDone(context: Context) {
    }

    /**
     * Rebuilds the result from the extras saved by getScanOutcome and calls super before posting.
     * Nothing is sent when scanBundle fails or no click config exists.
     */
    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        val scanResult = scanBundle(context, extras)
        if (null != scanResult) {
            val clickConfig = getClickConfig(context)
            if (null != clickConfig) {
                super.onNotificationDequeueToSend(context, extras)
                pushNotification(context, scanResult, clickConfig)
            }
        }
    }

    override fun setCanSendNotify(canSendNotify: Boolean) {
        this.canSendNotify = canSendNotify
    }

    override fun getCopyWritingList(): List<String> {
        return listOf("default", "NoClear1", "NoClear2", "NoClear3")
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        // Any exception while building is logged and turned into a null result instead of being
        // thrown.
        return runCatching {
            BundleScanResult(bundle).apply {
                // Results rebuilt from extras never ask for a red point.
                setRedPoint(false)
                setTitle(bundle.getString("title"))
                setSummary(bundle.getString("summary"))
                setCopyWritingGroup(this@TrashClearModule.getNextCopyWriting(context))
            }
        }.onFailure {
            PhoneManagerLog.error(
                TAG,
                "extractResultFromNotificationExtras error ${it.message}"
            )
        }.getOrNull()
    }

    /**
     * Sets the button text on the result, then hands the intent, this module and the result to
     * showScanNotification.
     */
    private fun pushNotification(
        context: Context,
        result: ScanOutcome,
        clickConfig: ClickConfig
    ) {
        val intent = Intent().apply {
            action = clickConfig.action
            setPackage(clickConfig.packageName)
            // NEW_TASK permits the start from a non-activity context; with CLEAR_TASK the existing
            // task is cleared first.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra(KEY_ENTER_FROM, VALUE_ENTER_FROM_NOTIFICATION)
            putExtra(KEY_NOTIFICATION_TYPE, TRASH_CLEAR)
        }
        result.setButtonText(context.getString(R.string.common_card_clean))
        showScanNotification(context, intent, this, result)
    }

    companion object {
        private const val TAG = "TrashClearModule"
        /**
         * Key in the store behind SharedPreferencesUtil. APP_SETTINGS and APP_SETTINGS_CLEAR_TIME
         * name a separate preferences file and key, which getScanOutcome reads and seeds directly.
         */
        private const val CLEAN_TIME = "sp_last_clear_time"
        private const val APP_SETTINGS = "main_settings"
        private const val APP_SETTINGS_CLEAR_TIME = "clear_time"
        private const val NOTIFICATION_TYPE_NO_TRASH_CLEAR = "no_clear_days"
        private const val NOTIFICATION_TYPE_THREE_DAY_NO_CLEAR = "three_day_no_clear"
        private const val KEY_ENTER_FROM = "enter_from"
        private const val VALUE_ENTER_FROM_NOTIFICATION = "notification"
        private const val KEY_NOTIFICATION_TYPE = "notification_type"
        private const val TRASH_CLEAR = "trash_clear"
    }
}
