/*
 * Finds installed apps unused for over 30 days and prepares a cleanup notification when their
 * combined size and the time since the last notification pass configured limits.
 * scanNotCommonlyUsedApps does the work: it sums the sizes and saves the total. It then checks the
 * "size" threshold and needPushNotification, builds the text and stores the total under "size" in
 * the extras. A queued notification is rebuilt later from those extras by scanBundle, through
 * onNotificationDequeueToSend. The "last_send_time" preference links the parts: showNotification
 * writes it and needPushNotification reads it.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanFigures
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfoRepository
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * Long time no used trigger, apk could be uninstalled maybe
 */
class NotCommonlyUsedAppModule : AutoScanModule {

    companion object {
        private const val TAG = "NotCommonlyUsedAppModule"
        private const val MODULE_KEY = "trash_not_commonly_app"

        private const val DEFAULT_DAYS = 7
        /**
         * 300 * 1024 * 1024 = 314,572,800 bytes, used when no "size" value is configured.
         */
        private const val DEFAULT_SIZE = 300 * 1024 * 1024L
    }

    private val appInfoProvider = AppInfoRepository()

    /**
     * Holds whatever setConfig last stored; it starts as null and is only read back through
     * getConfig.
     */
    private var resultHolder: SingleNotificationConfig? = null

    private fun showNotification(context: Context, result: ScanOutcome) {
        PhoneManagerLog.debug(TAG, "showNotification")
        // This is written before posting, so every shown notification restarts the interval that
        // needPushNotification measures.
        SharedPreferencesUtil.put(context, "last_send_time", System.currentTimeMillis())
        val clickIntent = Intent().apply {
            setAction("oplus.intent.action.APP_CLEAR_ACTIVITY")
            setPackage("com.oplus.phonemanager")
            putExtra("enter_from", "notification")
            putExtra("notification_type", "long_time_no_used")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        showScanNotification(context, clickIntent, this, result)
    }

    /**
     * Both the scan and the dequeue path use this, so a queued notification gets the same title,
     * summary and type as one shown at once. The copy-writing group is picked anew on each call.
     */
    private fun buildNotification(context: Context, result: ScanOutcome, totalSize: Long) {
        val title = context.getString(
            R.string.clear_apk_notification_title_uninstall_size,
            TrashClearUtils.formatFileSize(context, totalSize)
        )
        result.setTitle(title.withEmojiAtEnd(context, "🚀"))
        result.setSummary(context.resources.getString(R.string.uninstall_no_used_apk))
        result.setNotificationType("trash_not_commonly_app")
        result.setCopyWritingGroup(getNextCopyWriting(context))
    }

    private fun needPushNotification(context: Context): Boolean {
        val lastTime = SharedPreferencesUtil.getValue(context, "last_send_time", 0L)!!
        // A stored value of 0 or below, including the default when nothing was saved, means no
        // notification has been sent yet.
        if (lastTime <= 0L) {
            PhoneManagerLog.debug(TAG, "scan() never send not commonly used app notify before.")
            return true
        }
        val days = getConfigValue("days", DEFAULT_DAYS)
        // Example: with the default of 7 days the limit is 604,800,000 ms. A last send 8 days ago
        // gives 691,200,000, so need is true.
        val need = System.currentTimeMillis() - lastTime > days * (24 * 3600 * 1000L)
        PhoneManagerLog.debug(TAG, "scan need push = $need")
        return need
    }

    override fun getConfig(): SingleNotificationConfig? {
        return resultHolder
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultHolder = value
    }

    /**
     * MorningCallManager groups modules by this value, so this module is scanned there only when
     * "monitor" is in the configured group list.
     */
    override fun getCategory(): String {
        return "monitor"
    }

    override fun getDefaultGroupName(): String {
        return MODULE_KEY
    }

    override fun getDefaultPriority(): Int {
        return 3
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.APP_CLEAR_ACTIVITY",
            "com.oplus.phonemanager")
    }

    override fun canAutoScan(context: Context): Boolean {
        return false
    }

    /**
     * All five conditions must hold. They are checked left to right, so the preference and the
     * usage-stats permission are read only after the region, brand and super checks pass.
     */
    override fun isEnabled(): Boolean {
        return FeatureOption.isAllExpRegion() && !FeatureOption.isOnePBrand()
                && super.isEnabled()
                && !SharedPreferencesUtil.getValue(FeatureOption.appContextValue, "is_t1_model", false)
                && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(FeatureOption.appContextValue, "android.permission.PACKAGE_USAGE_STATS")
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        return scanNotCommonlyUsedApps(context)
    }

    override fun onScanCancelled(context: Context) {
    }

    /**
     * When scanBundle returns null, nothing is shown and the super call is skipped too.
     */
    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        val result = scanBundle(context, extras)
        if (result != null) {
            showNotification(context, result)
            super.onNotificationDequeueToSend(context, extras)
        }
    }

    /**
     * Reads the total that scanNotCommonlyUsedApps stored under "size". A missing or non-positive
     * value gives null, which stops the dequeue path.
     */
    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        val totalSize = bundle.getLong("size", 0L)
        PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$totalSize")
        if (totalSize <= 0L) {
            return null
        }
        val result = BundleScanResult(bundle)
        buildNotification(context, result, totalSize)
        result.setRedPoint(false)
        return result
    }

    /**
     * Sums the sizes of apps last used more than 30 days ago (2,592,000,000 ms). Example: 350 MiB
     * passes the default 300 MiB threshold.
     */
    fun scanNotCommonlyUsedApps(context: Context): ScanOutcome {
        PhoneManagerLog.debug(TAG, "scan start")
        val result = ScanOutcome()
        var totalSize: Long = 0
        val appInfoList = appInfoProvider.getAppUninstallInfoList()
        for (item in appInfoList) {
            val lastUsedTime: Long = item.lastUsedTime
            // An app whose lastUsedTime is 0 always counts, since the difference is then the whole
            // current time.
            if (System.currentTimeMillis() - lastUsedTime
                > 30 * 24 * 3600 * 1000L) {
                totalSize += item.size
            }
        }
        PhoneManagerLog.debug(TAG, "totalSizeApk =$totalSize,appInfoList =${appInfoList.size},")
        // The total is saved before the threshold checks and whatever their outcome.
        BackgroundScanFigures.saveUnusedAppsSize(totalSize)
        val sizeMetric = getConfigValue("size", DEFAULT_SIZE)
        // needPushNotification is called only once the size threshold is met.
        if (totalSize >= sizeMetric && needPushNotification(context)) {
            buildNotification(context, result, totalSize)
            val extras = Bundle()
            extras.putLong("size", totalSize)
            result.setExtras(extras)
            // needNotify and the "size" extras are set whether or not the notification is posted
            // here.
            if (canShowNotification(context) && canSendNotification(context)) {
                showNotification(context, result)
            }
            result.setNeedNotify(true)
            result.setRedPoint(false)
        }
        PhoneManagerLog.debug(TAG, "totalSizeApk =$totalSize,appInfoList =${appInfoList.size}, isNeedPush=${result.needNotify()}")
        return result
    }
}
