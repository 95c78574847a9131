/*
 * Cleanup for the com.whatsapp package: getScanOutcome returns an empty outcome when that package
 * is not installed. Otherwise it runs every task of a fresh OptimizeTaskGroup, reads the total
 * size for "app_whatsapp" from PreviewCacheManager and builds a notification only at or above the
 * threshold. scanBundle restores a notification from the stored "size" extra. Both paths fill the
 * outcome through fillNotification, so they produce the same texts. No scanner is kept between
 * calls, and the only state is the config field. The class is open for subclassing.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeTaskGroup
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * WhatsApp 清理 扫描模块
 */
open class WhatsAppScanModule: AutoScanModule {
    companion object {
        /**
         * The default threshold is 200,000,000 and applies when the config has no "size" value.
         */
        private const val DEFAULT_SIZE = 200L * 1000 * 1000

        private const val TAG = "WhatsAppScanModule"
    }

    private var callback: SingleNotificationConfig? = null

    /**
     * The check is inclusive: with the default, 200,000,000 notifies and 199,999,999 does not.
     */
    private fun isOverNotifyThreshold(size: Long): Boolean {
        val threshold = getConfigValue("size", DEFAULT_SIZE)
        PhoneManagerLog.debug(TAG, "inNotifySize size=$size, threshold=$threshold")
        return size >= threshold
    }

    override fun isEnabled(): Boolean {
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun onAutoScanCreate(context: Context) {
        super.onAutoScanCreate(context)
    }

    override fun onNotificationDequeueToSend(context: Context, bundle: Bundle) {
        super.onNotificationDequeueToSend(context, bundle)
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun getDefaultGroupName(): String {
        return "trash_whatsapp"
    }

    override fun getDefaultPriority(): Int {
        return 4
    }


    override fun setConfig(value: SingleNotificationConfig?) {
        callback = value
    }

    override fun getConfig(): SingleNotificationConfig? {
        return callback
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.PHONEMANAGER_WHATSAPP", "com.oplus.phonemanager")
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        val outcome = ScanOutcome()
        // An uninstalled package returns the empty outcome before any task runs.
        val isPackageInstalled = PackageUtils.isPackageInstalled(context, "com.whatsapp")
        if (!isPackageInstalled) {
            PhoneManagerLog.warn(TAG, "backgroundScan not installed return.")
            return outcome
        }
        // The steps run in a fixed order: createTasks, then prepareTasks, then runAllTasks on each
        // task. The total size is read only after the loop has finished.
        val optimizeTaskGroup = OptimizeTaskGroup()
        optimizeTaskGroup.createTasks()
        optimizeTaskGroup.prepareTasks()
        val groupTrash = optimizeTaskGroup.tasks
        for (trash in groupTrash){
            trash.runAllTasks()
        }
        // The total comes from the shared PreviewCacheManager instance under the key
        // "app_whatsapp", not from the task objects.
        val trashSize = PreviewCacheManager.getInstance().getTotalSize("app_whatsapp")
        //通知Size阈值
        if (!isOverNotifyThreshold(trashSize)) {
            // Below the threshold the outcome carries no extras, so there is nothing for
            // scanBundle to rebuild later.
            return outcome
        }
        // needNotify is set to true only on this path. Every early return leaves the outcome as
        // freshly constructed.
        outcome.setNeedNotify(true)
        fillNotification(context, outcome, trashSize)
        // The size is stored under "size" so that scanBundle can rebuild the same notification
        // from these extras.
        val extras = Bundle()
        extras.putLong("size", trashSize)
        outcome.setExtras(extras)
        return outcome
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        val size = bundle.getLong("size", 0L)
        PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$size")
        // A missing, zero or negative size gives null, so no result is restored. A positive size
        // is filled without rechecking the current threshold.
        if (size <= 0L) {
            return null
        }
        val result = BundleScanResult(bundle)
        // BundleScanResult is passed where a ScanOutcome is expected, so it can be filled like any
        // outcome.
        fillNotification(context, result, size)
        return result
    }

    /**
     * getScanOutcome and scanBundle both use this, so a restored notification keeps the same title, text,
     * channel and icon. The channel id matches the module tag.
     */
    private fun fillNotification(context: Context, result: ScanOutcome, size: Long) {
        // The formatted size string is inserted into the summary text.
        val formatSize = UnitConverter(context).getUnitValue(size)
        val title = context.getString(R.string.clear_deep_clean_category_title)
        // The title gets the given emoji appended through withEmojiAtEnd.
        result.setTitle(title.withEmojiAtEnd(context, "\uD83D\uDDD1"))
        result.setSummary(context.getString(R.string.notification_whatsapp_toclean,formatSize))
        result.setSize(size)
        result.setNotificationType("trash_whatsapp")
        result.setNotificationIcon(CommonR.drawable.ic_notification_trash)
    }

}
