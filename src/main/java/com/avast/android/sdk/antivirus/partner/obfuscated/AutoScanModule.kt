/*
 * Defines the shared behaviour of an auto-scan module whose results may become a notification. A
 * module loads its notification config in onAutoScanCreate, and that config then drives its key,
 * priority, enabled flag, rotating copywriting, click target and threshold values, each falling
 * back to a built-in default when absent. The gates canAutoScan and canShowNotification decide
 * whether scanning and posting are allowed. When a queued notification is released,
 * onNotificationDequeueToSend rescans the stored extras, records the send and the copywriting
 * used, and shows the notification only if the result asks for it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import com.oplus.phonemanager.common.notification.getNotificationConfig
import com.oplus.phonemanager.common.notification.hasRemainingShortcutQuota
import com.oplus.phonemanager.common.notification.shouldShowNotification

interface AutoScanModule {

    fun getCategory(): String

    /**
     *  默认分组名
     */
    fun getDefaultGroupName(): String

    /**
     * A group in the config overrides the default group name, so records and the config lookup
     * both use that key.
     */
    fun getNotificationKey(): String = getConfig()?.group ?: getDefaultGroupName()

    fun onAutoScanCreate(context: Context) {
        // The config is fetched by getNotificationKey(), which falls back to the default group
        // name while getConfig() has no group.
        setConfig(getNotificationConfig(getNotificationKey()))
        PhoneManagerLog.debugLazy(
            this::class.java.simpleName
        ) {
            "onAutoScanCreate notification[${getNotificationKey()}] config=${getConfig()}"
        }
    }

    fun onScanCancelled(context: Context) {

    }

    fun onScanFromChanged(scanFrom: Int) {

    }

    fun setConfig(config: SingleNotificationConfig?)

    fun getConfig(): SingleNotificationConfig?

    fun setCanSendNotify(canSendNotify: Boolean) {

    }

    fun canAutoScan(context: Context): Boolean {
        // A module may scan in the China region, in the "safety" category, or when its priority is
        // 0; any other priority blocks it elsewhere.
        return FeatureOption.isChinaRegion() || getCategory() == "safety" ||
                getPriority() == 0
    }

    fun canShowNotification(context: Context): Boolean {
        if (FeatureOption.isChinaRegion()) {
            return true
        }
        if (getCategory() == "safety") {
            return true
        }

        // Only a non-zero priority consumes shortcut quota, so a priority-0 module skips this
        // check and goes straight to shouldShowNotification.
        if (getPriority() != 0
            && !hasRemainingShortcutQuota(context)
        ) {
            return false
        }

        return shouldShowNotification(context, getNotificationKey(), getCategory())
    }

    /**
     * A missing config counts as enabled.
     */
    fun isEnabled(): Boolean = getConfig()?.enabled ?: true

    /**
     *  在端侧静态设置的默认优先级
     */
    fun getDefaultPriority(): Int

    /**
     *  重点卡片优先级
     */
    fun getPriority(): Int {
        return getConfig()?.priority ?: getDefaultPriority()
    }

    fun getCopyWritingList(): List<String> = listOf("default")

    fun getNextCopyWriting(context: Context): String {
        val copyWritingList = getCopyWritingList().toSet()

        // Config titles not in getCopyWritingList() are dropped; with no titleGroup the full
        // default list is used, which for the base list is ["default"].
        val copyWritingGroup = getConfig()?.titleGroup?.filter { copyWritingList.contains(it) }
            ?: getCopyWritingList()
        // An empty group yields "" and a single entry is always returned as is, without consulting
        // the last group sent.
        return if (copyWritingGroup.size <= 1) {
            "".takeIf { copyWritingGroup.isEmpty() } ?: copyWritingGroup[0]
        } else {
            // The next title follows the last one sent, wrapping around: with [a, b, c] and "c"
            // last, (2 + 1) % 3 = 0 gives "a"; an unknown last value gives indexOf -1, so (-1 + 1)
            // = 0 selects "a".
            val recordIndex = (copyWritingGroup.indexOf(
                NotificationRecorder.getInstance().getLastCopyWritingGroup(context, getNotificationKey())
            ) + 1) % copyWritingGroup.size
            "".takeIf { recordIndex !in copyWritingGroup.indices } ?: copyWritingGroup[recordIndex]
        }
    }

    fun getScanOutcomeNow(context: Context, timeout: Long, canSendNotify: Boolean): ScanOutcome {
        setCanSendNotify(canSendNotify)
        return getScanOutcome(context)
    }

    fun getScanOutcome(context: Context): ScanOutcome

    fun getScanOutcomeWithTimeout(context: Context, timeout: Long): ScanOutcome {
        return getScanOutcome(context)
    }

    fun onScanDone(context: Context) {

    }

    fun scanBundle(context: Context, bundle: Bundle): BundleScanResult?

    fun onBuildNotification(builder: NotificationCompat.Builder) {

    }

    fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        PhoneManagerLog.info(
            "IAutoScannable",
            "onNotificationDequeueToSend [${this::class.java.simpleName}]"
        )
        // A null scan result stops here, so nothing is recorded or shown.
        val bundleScanResult = scanBundle(context, extras) ?: return
        NotificationRecorder.getInstance().recordSingleSent(
            context, getNotificationKey(), getCategory(), System.currentTimeMillis(), true
        )
        NotificationStatisticsExp.getOrCreateFirstInstance().onPushDeliverSuccessful(
            context, extras.getLong("auto_scan_check_up_id").toString(), getNotificationKey(),
            bundleScanResult.copyWritingGroup, extras.getInt("auto_scan_from", 1)
        )
        // Storing the copywriting group lets getNextCopyWriting pick the following title next
        // time.
        NotificationRecorder.getInstance().setLastCopyWritingGroup(
            context, getNotificationKey(), bundleScanResult.copyWritingGroup, true
        )
        if (bundleScanResult.needNotify()) {
            showScanNotification(context, bundleScanResult.intent, this, bundleScanResult)
        }
    }

    /**
     * The first configured click target whose activity can be resolved wins; if none resolves, or
     * there is no config, the default is used, which is null unless overridden.
     */
    fun getClickConfig(context: Context): ClickConfig? = getConfig()?.click?.firstOrNull {
        AppControlIntents.isActivityAvailable(context, it.action, it.packageName)
    } ?: getDefaultClickConfig(context)

    fun getDefaultClickConfig(context: Context): ClickConfig? = null

    fun <T> getConfigValue(key: String, defaultValue: T): T {
        // A threshold that is missing or null falls back to defaultValue.
        return getConfig()?.thresholds?.get(key) as? T ?: defaultValue
    }

    fun isInBlacklist(context: Context): Boolean {
        return false
    }

    /**
     * Whether the module may post its notification now: by default, whenever the user has not
     * turned off this app's notifications.
     */
    fun canSendNotification(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
