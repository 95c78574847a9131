/*
 * Posts two kinds of warning notification, one when memory use passes a threshold and one when
 * data traffic passes a threshold, through the AutoScanModule notification pipeline. Each show
 * method first checks the post-notification permission and canSendNotification, then counts a
 * delivery. It builds a ScanOutcome only when a click config exists. sendNotification then wraps
 * that outcome in an Intent built from the click config and records the copy-writing group and a
 * successful delivery. The notificationType field decides the category, the group name and which
 * config is loaded, so setNotificationType should be called before showing.
 */
package com.oplus.phonemanager.dcc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.phonemanager.R
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtEnd
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import com.oplus.phonemanager.common.notification.getNotificationConfig

class DccNotificationHelper : AutoScanModule {
    companion object {
        private const val TAG = "DccNotificationHelper"
        private const val TYPE_TRAFFIC_NOTIFICATION = "traffic_usage_notification"
    }

    /**
     * Empty by default, so a new helper reports category "trash" and group "trash_system_opt"
     * until setNotificationType("traffic_usage_notification") switches both.
     */
    private var notificationType = ""
    /**
     * Loaded once at construction for the group of the empty type, "trash_system_opt";
     * setNotificationType replaces it whenever the type changes.
     */
    private var notificationConfig = getNotificationConfig(getDefaultGroupName())

    override fun getConfig(): SingleNotificationConfig? {
        return notificationConfig
    }

    override fun setConfig(config: SingleNotificationConfig?) {
        notificationConfig = config
    }

    /**
     * The scan hooks do no work here: the bundle comes back wrapped unchanged, the outcome is
     * empty and cancelling does nothing, while these warnings build their own ScanOutcome in the
     * show methods.
     */
    override fun scanBundle(context: Context, data: Bundle): BundleScanResult {
        return BundleScanResult(data)
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        return ScanOutcome()
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun getDefaultPriority(): Int {
        return 0
    }

    /**
     * Any type other than the traffic one, including the empty default, falls into "trash".
     */
    override fun getCategory(): String {
        return if(notificationType == TYPE_TRAFFIC_NOTIFICATION){
            "monitor"
        } else {
            "trash"
        }
    }

    override fun getDefaultGroupName(): String {
        return if (notificationType == TYPE_TRAFFIC_NOTIFICATION) {
            "day_all_traffic_usage"
        } else {
            "trash_system_opt"
        }
    }

    /**
     * 内存超限预警
     *
     * @param context
     * @param memoryThreshold 内存超限阈值
     */
    fun showMemoryWarning(context: Context, memoryThreshold: Int) {
        PhoneManagerLog.debug(TAG, "show memory early warning notification,memoryThreshold:$memoryThreshold")
        // Without the permission the method returns silently, unlike the canSendNotification
        // branch below, which logs a warning.
        val hasPostNotificationPermission = hasPostNotificationPermission(context)
        if (!hasPostNotificationPermission) {
            return
        }
        val canSend = this.canSendNotification(context)
        if (!canSend) {
            PhoneManagerLog.warn(TAG, "can not send notification")
            return
        }
        // The delivery is counted before getClickConfig() is checked, so a null clickConfig still counts an
        // attempt that never shows.
        NotificationStatisticsExp.getInstance().onPushDeliver(context, this.getDefaultGroupName(), this.getNextCopyWriting(context))
        val clickConfig = this.getClickConfig(context)
        if (clickConfig != null) {
            val outcome = ScanOutcome()
            outcome.setTitle(context.getString(R.string.data_manager_memory_early_warning_content, memoryThreshold.toString()).withEmojiAtEnd(context, "\uD83E\uDDFC"
            ))
            outcome.setNotificationType("trash_system_opt")
            outcome.setNotificationIcon(R.drawable.ic_launcher_phone_manager)
            outcome.setButtonText(context.getString(R.string.data_manager_read_detail))
            sendNotification(context, outcome, clickConfig, "net_usage_notification")
            //设置内存预警锁
            DccUtils.setMemoryWarningLastTime(context, System.currentTimeMillis())
        }
    }

    /**
     * 流量超限预警
     *
     * @param context
     * @param netThreshold 流量超限阈值
     */
    fun showTrafficWarning(context: Context, netThreshold: Long) {
        PhoneManagerLog.debug(TAG, "show traffic early warning notification,netThreshold:$netThreshold")
        val hasPostNotificationPermission = hasPostNotificationPermission(context)
        if (!hasPostNotificationPermission) {
            return
        }
        val canSend = this.canSendNotification(context)
        if (!canSend) {
            PhoneManagerLog.warn(TAG, "can not send notification")
            return
        }
        NotificationStatisticsExp.getInstance().onPushDeliver(context, this.getDefaultGroupName(), this.getNextCopyWriting(context))
        val clickConfig = this.getClickConfig(context)
        if (clickConfig != null) {
            val outcome = ScanOutcome()

            val byte2MB = TrafficUtils.bytesToMb(netThreshold)
            val doubleMB = TrafficUtils.roundDecimal(byte2MB)
            // Example: a threshold that rounds to 0.0 is raised to 0.01 here, so the message never
            // shows zero, while a value of 2.5 passes through as is.
            val result = doubleMB.coerceAtLeast(0.01)
            val mbStr = TrafficUtils.formatDecimal(result)
            val content = context.resources.getString(R.string.data_save_traffic_threshold_reach, mbStr)

            outcome.setTitle(content.withEmojiAtEnd(context, "\uD83D\uDCA1"))
            // Unlike the memory warning, this outcome sets a summary but no notification type,
            // icon or button text.
            outcome.setSummary(context.resources.getString(R.string.data_save_for_you_auto_optimize))
            sendNotification(context, outcome, clickConfig, "net_usage_notification")
            //设置流量预警锁
            DccUtils.setTrafficWarningLastTime(context, System.currentTimeMillis())
        }
    }

    private fun sendNotification(
        context: Context,
        outcome: ScanOutcome,
        clickConfig: ClickConfig,
        fromType: String
    ) {
        val intent = Intent()
        intent.action = clickConfig.action
        intent.setPackage(clickConfig.packageName)
        // NEW_TASK together with CLEAR_TASK makes opening the notification start the target in a
        // fresh task, clearing any activities already in it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_SINGLE_TOP).or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("enter_from", "notification")
        // fromType reaches the target under "key_enter_app_manager_from"; both callers pass
        // "net_usage_notification".
        intent.putExtra("key_enter_app_manager_from", fromType)
        showScanNotification(context, intent, this, outcome)
        // Recorded only after showScanNotification returns, and tagged with getDefaultGroupName(), so it follows the
        // current notificationType.
        NotificationRecorder.getInstance().setLastCopyWritingGroup(
            context, this.getDefaultGroupName(),
            outcome.getCopyWritingGroup(), true
        )
        // Pairs with the onPushDeliver call in the show methods: that call counts an attempt
        // before the click config is checked, and this one counts only a notification that went
        // through showScanNotification.
        NotificationStatisticsExp.getInstance().onPushDeliverSuccessfulNow(
            context, this.getDefaultGroupName(), this.getNextCopyWriting(context)
        )
            }

    /**
     * The config is reloaded only when the type actually changes. The type must be set before
     * getDefaultGroupName() is called, because it reads it. Returns this so calls can be chained.
     */
    fun setNotificationType(type: String): DccNotificationHelper {
        if (type != notificationType) {
            notificationType = type
            val config = getNotificationConfig(getDefaultGroupName())
            setConfig(config)
        }
        return this
    }
}
