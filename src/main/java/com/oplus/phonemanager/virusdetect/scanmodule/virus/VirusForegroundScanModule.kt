/*
 * Decides when to remind the user to run a virus scan, based on how long ago a stored
 * "vd_last_foreground_page_time" timestamp was written, and builds the reminder notification. In
 * the China region, getScanOutcome calls pushScanNotification, which shows a fixed-title
 * notification itself and returns an empty ScanOutcome. Elsewhere, isScanDue compares the
 * timestamp against the configured "interval_day". A copywriting group picks the texts, and the
 * notification is either sent at once or its title and summary are stashed in a Bundle. That
 * Bundle comes back through onNotificationDequeueToSend, which rebuilds a result with scanBundle
 * and sends it. On both paths the first call only seeds the timestamp and reports nothing, and
 * every send writes "trash_notify_last_time".
 */
package com.oplus.phonemanager.virusdetect.scanmodule.virus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtBegin
import com.oplus.phonemanager.common.notification.withEmojiAtEnd
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.virusdetect.R
import com.tencent.mmkv.MMKV

class VirusForegroundScanModule : AutoScanModule {
    /**
     * Backing field for getConfig and setConfig. This class only stores it and hands it back.
     */
    private var listener: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? {
        return listener
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        listener = value
    }

    /**
     * Returns true only when a notification was actually shown. A missing or non-positive
     * timestamp is replaced with the current time and returns false, so the first reminder can
     * come only after the threshold has passed from that seed.
     */
    private fun pushScanNotification(context: Context): Boolean {
        PhoneManagerLog.debug(TAG, "domestic scan  start")
        // The !! throws a NullPointerException if getValue returns null.
        val lastForegroundPageTime =
            SharedPreferencesUtil.getValue(context, "vd_last_foreground_page_time", 0L)!!
        if (lastForegroundPageTime <= 0) {
            PhoneManagerLog.debug(TAG, "scan() never enter virus foreground page before.")
            SharedPreferencesUtil.put(
                context,
                "vd_last_foreground_page_time",
                System.currentTimeMillis()
            )
            return false
        }
        val today = System.currentTimeMillis()
        // The threshold is 5 × 86400000 = 432000000 ms. With a stored value of 1000000000, a
        // current time of 1432000001 gives a difference of 432000001, which yields true. A
        // difference of exactly 432000000 yields false, because the comparison is strict.
        val scanPeriodByFgPage = today - lastForegroundPageTime > 86400000L * 5
        PhoneManagerLog.debug(TAG, "scan need push = $scanPeriodByFgPage")
        if(!scanPeriodByFgPage){
            return false
        }
        // The fixed 5 is used both to pick the plural form and as the format argument. It does not
        // follow the "interval_day" config that isScanDue reads.
        val title = context.resources.getQuantityString(
            R.plurals.vd_foreground_scan_notify_title,
            5,
            5
        )
        // The send time is recorded before the notification is shown, under the same key that
        // sendNotification writes.
        SharedPreferencesUtil.put(context, "trash_notify_last_time", today)
        val result = ScanOutcome()
        result.setTitle(title)
        result.setSummary("")
        val intent = Intent()
        // These are the same action and package that getDefaultClickConfig returns.
        intent.action = "oplus.intent.action.VIRUS_SCAN_MAIN"
        intent.setPackage("com.oplus.phonemanager")
        intent.putExtra("enter_from", "notification")
        intent.putExtra("notification_type", "virus_fg_scan")
        // NEW_TASK with CLEAR_TASK starts the target activity in a fresh task and clears that
        // task's existing activities, which lets the launch come from a non-Activity context.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        showScanNotification(
            context,
            intent,
            this,
            result
        )
        return true
    }

    override fun isEnabled(): Boolean {
        // In the China region this always returns true, whatever super.isEnabled() returns.
        if(FeatureOption.isChinaRegion()) return true
        return super.isEnabled()
    }

    /**
     * Returns true when more than the configured number of intervals has passed since the stored
     * timestamp. The first run only seeds the timestamp and returns false.
     */
    private fun isScanDue(context: Context): Boolean {
        PhoneManagerLog.debug(TAG, "exp scan start")
        // This calls super.isEnabled() directly, so the China-region override does not apply here.
        if(!super.isEnabled()) {
            PhoneManagerLog.debug(TAG, "isEnable = ${super.isEnabled()} , isOnePlus = ${FeatureOption.isOnePBrand()}")
            return false
        }
        // Seeds the same key in multi-process MMKV when it is missing or non-positive. The
        // decision below reads only the SharedPreferencesUtil value.
        if(MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getLong("vd_last_foreground_page_time", 0L) <= 0)
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putLong(
                "vd_last_foreground_page_time",
                System.currentTimeMillis()
            )
        val lastForegroundPageTime =
            SharedPreferencesUtil.getValue(context, "vd_last_foreground_page_time", 0L)!!
        if (lastForegroundPageTime <= 0) {
            PhoneManagerLog.debug(TAG, "scan() never enter virus foreground page before.")
            SharedPreferencesUtil.put(
                context,
                "vd_last_foreground_page_time",
                System.currentTimeMillis()
            )
            return false
        }

        val today = System.currentTimeMillis()
        // With the default of 5, the threshold is 432000000 ms. A config value of 3 gives
        // 259200000 ms.
        val cycleDay = getConfigValue("interval_day", 5)
        // Multiplying by a Long literal makes the product a Long, so a large interval value cannot
        // overflow Int.
        val scanPeriodByFgPage = today - lastForegroundPageTime > cycleDay * 86400000L
        PhoneManagerLog.debug(TAG, "scan need push = $scanPeriodByFgPage")
        return scanPeriodByFgPage
    }

    override fun getCategory(): String {
        // The category and group name (below) both switch on the same region check.
        if(FeatureOption.isChinaRegion()){
            return "trash"
        }else {
            return "recall"
        }
    }

    override fun getDefaultGroupName(): String {
        if(FeatureOption.isChinaRegion()){
            return "trash_virus_foreground"
        }else {
            return "no_virus_scan_days"
        }
    }

    /**
     * This is the default priority. getPriority overrides the effective value in the China region.
     */
    override fun getDefaultPriority(): Int {
        return 1
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig(
            "oplus.intent.action.VIRUS_SCAN_MAIN",
            "com.oplus.phonemanager"
        )
    }

    /**
     * The when block in getScanOutcome gives each of these names its own title and summary.
     */
    override fun getCopyWritingList(): List<String> {
        return listOf("default", "NoVirusScan1", "NoVirusScan2", "NoVirusScan3")
    }

    /**
     * In the China region the Boolean from pushScanNotification is discarded and an empty ScanOutcome is
     * returned.
     */
    override fun getScanOutcome(context: Context): ScanOutcome {
        return if(FeatureOption.isChinaRegion()){
            pushScanNotification(context)
            ScanOutcome()
        }else {
            val result = ScanOutcome()
            // The due check drives needNotify. Texts are built only when it is true.
            result.setNeedNotify(isScanDue(context))
            result.setCopyWritingGroup(getNextCopyWriting(context))
            result.setRedPoint(false)
            if (result.needNotify()) {
                // Used only by the else branch, as both the plural quantity and the format
                // argument. The default 5 yields the plural form for 5.
                val noScanRiskDays = getConfigValue("no_virus_scan_days", 5)
                val ngGroup = getNextCopyWriting(context)
                val notificationTitle: String
                val notificationSummary: String
                // The group names match those listed by getCopyWritingList(). "default" and any
                // unknown value fall to the else branch, which has an empty summary.
                when (ngGroup) {
                    "NoVirusScan1" -> {
                        val notificationBeforeEmoji = context.getString(R.string.notification_virus_group_title_1)
                        notificationTitle = notificationBeforeEmoji.withEmojiAtBegin(context, "\ud83d\udeab"
                        )
                        notificationSummary =
                            context.getString(R.string.notification_virus_group_content_1)
                    }

                    "NoVirusScan2" -> {
                        val notificationBeforeEmoji = context.getString(R.string.notification_virus_group_title_2)
                        notificationTitle = notificationBeforeEmoji.withEmojiAtEnd(context, "\ud83d\udee1"
                        )
                        notificationSummary =
                            context.getString(R.string.notification_virus_group_content_2)
                    }

                    "NoVirusScan3" -> {
                        val notificationBeforeEmoji = context.getString(CommonR.string.notification_virus_group_title_3_new)
                        notificationTitle = notificationBeforeEmoji.withEmojiAtBegin(context, "\ud83d\udeab"
                        )
                        notificationSummary =
                            context.getString(CommonR.string.notification_virus_group_content_3_new)
                    }

                    else -> {
                        val notificationBeforeEmoji = context.resources.getQuantityString(
                            R.plurals.notification_no_scan_risk_days, noScanRiskDays,
                            noScanRiskDays
                        )
                        notificationTitle = notificationBeforeEmoji.withEmojiAtEnd(context, "\ud83d\udee1"
                        )
                        notificationSummary = ""
                    }
                }
                result.setTitle(notificationTitle)
                result.setSummary(notificationSummary)

                // When a notification can be shown now, it is sent directly. Otherwise the texts
                // travel in the extras and are sent later from onNotificationDequeueToSend.
                if (canShowNotification(context)) {
                    sendNotification(context, result)
                } else {
                    // Keep the texts so the notification can be rebuilt from the bundle later
                    val bundle =
                        Bundle().apply {
                            // These keys must match what scanBundle() reads back. A renamed key
                            // would give a null title or summary.
                            putString("title", notificationTitle)
                            putString(
                                "summary",
                                notificationSummary
                            )
                        }
                    result.setExtras(bundle)
                }
            }

            val redPointManager = RedPointManager
            // The save below runs only when this call returns true.
            val hasInit = redPointManager.checkAndRecordFirstShow(3)
            PhoneManagerLog.debug(
                TAG,
                "backgroundScan hasInit=$hasInit, result=${
                    result.needNotify()
                }"
            )
            if (hasInit) {
                // The group name is resolved through the region check again, so in this branch it
                // is "no_virus_scan_days" as long as that check still returns false.
                redPointManager.saveVrNotificationIdResult(
                    getDefaultGroupName(),
                    result.needNotify()
                )
            }
            // The result is returned whether the notification was sent, deferred, or not needed.
            result
        }
    }

    /**
     * Cancellation needs no cleanup here, because no state is held between calls apart from the
     * persisted timestamps.
     */
    override fun onScanCancelled(context: Context) {}

    override fun getPriority(): Int {
        if(FeatureOption.isChinaRegion()){
            // In the China region the priority is fixed at 4, regardless of the base priority.
            return 4
        }
        return super.getPriority()
    }

    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        // Rebuilds a result from the extras that getScanOutcome stored when it could not show the
        // notification at once.
        val result = scanBundle(
            context,
            extras
        )
        // If scanBundle returns null, neither the notification nor
        // super.onNotificationDequeueToSend runs.
        if (result != null) {
            sendNotification(
                context,
                result
            )
            super.onNotificationDequeueToSend(
                context,
                extras
            )
        }
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        // Any exception while building BundleScanResult from the bundle is swallowed and yields null. Missing
        // keys give null texts rather than failing.
        return runCatching {
            val result = BundleScanResult(bundle)
            result.setRedPoint(false)
            result.setTitle(bundle.getString("title"))
            result.setSummary(bundle.getString("summary"))
            // The copywriting group is recomputed at send time and is not read from the bundle.
            result.setCopyWritingGroup(getNextCopyWriting(context))
            result
        }.getOrNull()
    }

    /**
     * Sets the send timestamp and the button text even when getClickConfig returns null. In that
     * case no notification is shown.
     */
    private fun sendNotification(context: Context, result: ScanOutcome) {
        SharedPreferencesUtil.put(context, "trash_notify_last_time", System.currentTimeMillis())
        result.setButtonText(context.getString(CommonR.string.common_card_go_to))
        val click = getClickConfig(context)
        if (click != null) {
            val intent = Intent()
            // Launch details come from getClickConfig, not from the fixed values in
            // pushScanNotification, but the extras and flags are the same.
            intent.action = click.action
            intent.setPackage(click.packageName)
            intent.putExtra("enter_from", "notification")
            intent.putExtra("notification_type", "virus_fg_scan")
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            showScanNotification(
                context,
                intent,
                this,
                result
            )
        }
    }

    companion object {
        private const val TAG = "VirusForegroundScanModule"
    }
}
