/*
 * Decides whether to show a notification-permission dialog and a notification tips card, and binds
 * the card's views and actions. Both checks return false in the China region or once
 * POST_NOTIFICATIONS is granted. They then compare whole calendar months since a stored timestamp
 * with a month interval from shared preferences, where -1 turns the prompt off. The dialog counts
 * from the time saved by setDialogTime. The card counts from the ignore time, which closing the
 * card or calling ignoreNotification sets to now, and it also needs one of two activities on top.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.toptipscard.TopTipsCardViewHolder
import com.oplus.phonemanager.common.toptipscard.hideCardWithAnimation
import com.oplus.phonemanager.common.toptipscard.resetCardHeight
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * 通知权限检查管理类
 */
object NotificationTipsCardManager {
    /**
     * The time is stored in epoch milliseconds and reads 0 when never saved. The month check
     * treats 0 as the epoch, so the interval has long passed.
     */
    private fun getDialogTime(context: Context): Long {
        return SharedPreferencesUtil.getValue(
            context,
            "show_notification_dialog_time",
            0L
        )
    }

    /**
     * Same 0 default; only setIgnoreTime writes this key.
     */
    private fun getIgnoreTime(context: Context): Long {
        return SharedPreferencesUtil.getValue(
            context,
            "show_notification_tips_Ignore_time",
            0L
        )
    }

    private fun setIgnoreTime(context: Context, time: Long) {
        SharedPreferencesUtil.put(
            context,
            "show_notification_tips_Ignore_time",
            time
        )
    }

    /**
     * The start's permission check has run: the tips card then waits its interval, as after an
     * ignore.
     */
    fun ignoreNotification() {
        // Uses the application context from FeatureOption, so it needs no context from the caller.
        setIgnoreTime(FeatureOption.appContextValue, System.currentTimeMillis())
    }

    /**
     * Saves, in epoch milliseconds, the time from which shouldShowNotificationDialog measures its
     * interval.
     */
    fun setDialogTime(context: Context, time: Long) {
        SharedPreferencesUtil.put(
            context,
            "show_notification_dialog_time",
            time
        )
    }


    /**
     * 检查通知 dialog 是否需要显示
     */
    fun shouldShowNotificationDialog(
        context: Context,
    ): Boolean {
        // The region check runs first, before any permission or preference lookup.
        val isChinaRegion = FeatureOption.isChinaRegion()
        if (isChinaRegion) {
            PhoneManagerLog.info("NotificationTipsCardManager", "[shouldShowNotificationDialog]: isChinaRegion")
            return false
        }

        // 已授予通知权限时无需提示
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            PhoneManagerLog.info(
                "NotificationTipsCardManager",
                "[shouldShowNotificationDialog]: notifications permission granted"
            )
            return false
        }
        // Defaults to 1 when unset, and -1 disables the dialog. A value of 0 lets it show whenever
        // the earlier checks pass, as long as the clock is not earlier than the saved time.
        val intervalTime = SharedPreferencesUtil.getValue(
            context,
            "notify_settings_dialog_interval_month",
            1
        )
        if (intervalTime == -1) {
            PhoneManagerLog.info(
                "NotificationTipsCardManager",
                "[shouldShowNotificationDialog]: Function Disable"
            )
            return false
        }
        val nowDate = Instant.ofEpochMilli(System.currentTimeMillis())
            .atZone(ZoneId.systemDefault()).toLocalDate()
        val dialogDate = Instant.ofEpochMilli(getDialogTime(context)).atZone(ZoneId.systemDefault()).toLocalDate()
        // Both dates move to day 1, so only calendar months count. A time saved on the 28th and
        // checked on the 2nd of the next month gives 1, though only days have passed.
        val monthsBetween = ChronoUnit.MONTHS.between(
            dialogDate.withDayOfMonth(1),
            nowDate.withDayOfMonth(1)
        )
        PhoneManagerLog.info(
            "NotificationTipsCardManager",
            "[shouldShowNotificationDialog]: monthsApart=$monthsBetween, intervalTime=$intervalTime"
        )
        // The dialog shows once the interval is reached: with interval 2, a gap of 1 month gives
        // false and 2 or more gives true.
        return intervalTime!!.toLong() <= monthsBetween
    }

    /**
     * 检查通知 tips 是否需要显示
     */
    fun shouldShowNotificationTips(
        context: Context,
    ): Boolean {
        val isChinaRegion = FeatureOption.isChinaRegion()
        if (isChinaRegion) {
            PhoneManagerLog.info("NotificationTipsCardManager", "[shouldShowNotificationTips]: isChinaRegion")
            return false
        }

        // 已授予通知权限时无需提示
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            PhoneManagerLog.info(
                "NotificationTipsCardManager",
                "[shouldShowNotificationTips]: notifications permission granted"
            )
            return false
        }
        // A null top activity becomes empty and fails both contains checks, so the card is not
        // shown.
        val foregroundActivity = AppControlIntents.getTopActivityName() ?: ""
        if (!foregroundActivity.contains("FakeActivity") && !foregroundActivity.contains("EmbeddingMainPlaceHolderActivity")) {
            PhoneManagerLog.info("NotificationTipsCardManager", "[shouldShowNotificationTips]: Not a homepage")
            return false
        }

        // The card uses its own key, apart from the dialog's, with the same default of 1 and -1
        // meaning off.
        val intervalTime = SharedPreferencesUtil.getValue(
            context,
            "notify_settings_card_interval_month",
            1
        )
        if (intervalTime == -1) {
            PhoneManagerLog.info(
                "NotificationTipsCardManager",
                "[shouldShowNotificationTips]: Function Disable"
            )
            return false
        }
        val nowDate = Instant.ofEpochMilli(System.currentTimeMillis())
            .atZone(ZoneId.systemDefault()).toLocalDate()
        // Months count from the last ignore, not from when the card was last shown.
        val ignoreDate = Instant.ofEpochMilli(getIgnoreTime(context)).atZone(ZoneId.systemDefault()).toLocalDate()
        val monthsBetween = ChronoUnit.MONTHS.between(
            ignoreDate.withDayOfMonth(1),
            nowDate.withDayOfMonth(1)
        )
        PhoneManagerLog.info(
            "NotificationTipsCardManager",
            "[shouldShowNotificationTips]: monthsApart=$monthsBetween, intervalTime=$intervalTime"
        )
        return intervalTime?.toLong()!! <= monthsBetween
    }

    /**
     * 绑定通知权限卡片UI
     */
    fun bindCardView(
        context: Context,
        cardViewHolder: TopTipsCardViewHolder,
        contentView: View?,
        btnGotoOpt: View?,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
    ) {
        // Sets the icon, the texts and the click callbacks, then resetCardHeight lays out the card
        // with the given offset and margin.
        cardViewHolder.apply {
            setIconResource(R.drawable.ic_notify)
            bindCard(viewTag = "view_tag_notification_tips",
                titleText = context.getString(R.string.notification_on_tips_title),
                positiveText = context.getString(R.string.common_ignore),
                negativeText = context.getString(
                    R.string.notification_on_tips_open
                ),
                listener = object : OnCardClickListener {
                    override fun onCardClick() {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity. If
                            // the settings screen fails to start, the error is logged and the card
                            // is still hidden and the click reported.
                            val intent = Intent().apply {
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            PhoneManagerLog.error("NotificationTipsCardManager", e.toString())
                        }

                        hideCardWithAnimation(
                            cardView,
                            contentView,
                            btnGotoOpt,
                            btnGotoOptMarginTop
                        )
                        StatisticsReporter.reportMainClick(
                            context, "notifications_settings_card_enable", "", false
                        )
                    }

                    override fun onCardClose() {
                        hideCardWithAnimation(
                            cardView,
                            contentView,
                            btnGotoOpt,
                            btnGotoOptMarginTop
                        )
                        StatisticsReporter.reportMainClick(
                            context, "notifications_settings_card_ignore", "", false
                        )
                        // Saving the current time restarts the card's month interval, so
                        // shouldShowNotificationTips stays false until the interval passes.
                        // onCardClick saves no time, so after it only the permission and the
                        // interval decide.
                        setIgnoreTime(context, System.currentTimeMillis())
                    }
                }
            )
            // 重置卡片高度
            resetCardHeight(
                cardView = cardView,
                contentView = contentView,
                btnGotoOpt = btnGotoOpt,
                contentViewTopMarginOffset = contentViewTopMarginOffset,
                btnGotoOptMarginTop = btnGotoOptMarginTop
            )
        }
    }
}
