/*
 * Builds a trash-cleaning notification for package com.facebook.katana by overriding the hooks of
 * AutoScanModule. getScanOutcome takes one of two paths: it asks an AppSelfCleanPolicy bound to
 * that package to scan and polls until onPackageSize reports a size, or it measures trash locally
 * through SpecialCleanTaskGroup and PreviewCacheManager. waitingForFastScan records the path
 * taken. getDefaultClickConfig uses it to pick the click target, and it is copied into the result
 * bundle, where sendNotification reads it to choose the intent shape. Results carry title, summary
 * and size in a Bundle, and scanBundle rebuilds a result from such extras when a queued
 * notification is sent.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.FacebookCleanerDataSet
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSelfCleanPolicy
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageSizeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanTaskGroup
import com.oplus.phonemanager.R
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.withEmojiAtEnd

/**
 * Serves as the PackageSizeListener handed to AppSelfCleanPolicy in onAutoScanCreate, so
 * onPackageSize receives that policy's result.
 */
class FaceBookScanModule : AutoScanModule, PackageSizeListener {
    /**
     * Created in onAutoScanCreate and set to null in onScanCancelled. While it is null, the ?.
     * calls in getScanOutcome and onScanCancelled are skipped.
     */
    private var autoScanner: AppSelfCleanPolicy? = null
    override fun onScanFromChanged(value: Int) {
        super.onScanFromChanged(value)
    }

    /**
     * Trash size in bytes, set by onPackageSize on the app-side path or by scanTrashSize on the
     * local path, then read when the outcome is built.
     */
    private var trashSize: Long = 0
    private var callback: SingleNotificationConfig? = null
    /**
     * Becomes true only in onPackageSize. It ends the polling loop, lowers the size needed to
     * report, and decides the argument onScanCancelled passes to unBindService.
     */
    private var isScanFinished: Boolean = false
    /**
     * Counts the 300 ms polling rounds in getScanOutcome. The loop stops when the count reaches
     * 50.
     */
    private var sleepTime: Int = 0
    /**
     * True when the app-side path was taken. It is copied into the outcome bundle under
     * "FaceBookScanModule" and makes getDefaultClickConfig use the policy's action instead of the
     * phone manager cleaner.
     */
    private var waitingForFastScan = false
    override fun getScanOutcomeNow(context: Context, value: Long, flag: Boolean): ScanOutcome {
        return super.getScanOutcomeNow(context, value, flag)
    }

    override fun getScanOutcomeWithTimeout(context: Context, value: Long): ScanOutcome {
        return super.getScanOutcomeWithTimeout(context, value)
    }

    override fun canAutoScan(context: Context): Boolean {
        return super.canAutoScan(context)
    }

    override fun getNotificationKey(): String {
        return super.getNotificationKey()
    }

    override fun getDefaultPriority(): Int {
        return 11
    }

    override fun canSendNotification(context: Context): Boolean {
        return super.canSendNotification(context)
    }

    override fun onBuildNotification(builder: NotificationCompat.Builder) {
        super.onBuildNotification(builder)
    }

    override fun isEnabled(): Boolean {
        // Requires FeatureOption.isAllExpRegion(); when that is false, && skips the base check.
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun onAutoScanCreate(context: Context) {
        PhoneManagerLog.debug("FaceBookScanModule", "onAutoScanCreate")
        super.onAutoScanCreate(context)
        // Binds the policy to package com.facebook.katana with this module as listener, using the
        // application context rather than the caller's.
        autoScanner = AppSelfCleanPolicy(context.applicationContext, "com.facebook.katana", this)
    }

    override fun onScanCancelled(context: Context) {
        PhoneManagerLog.debug("FaceBookScanModule", "onAutoScanDestroy")
        // Passes true while onPackageSize has not yet been called, and false after a size has
        // arrived.
        autoScanner?.unBindService(!isScanFinished)
        autoScanner = null
    }

    override fun onScanDone(context: Context) {
        super.onScanDone(context)
    }

    override fun getDefaultGroupName(): String {
        return "trash_facebook"
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun onNotificationDequeueToSend(context: Context, extras: Bundle) {
        // Nothing is sent and super is not called when scanBundle returns null (missing or zero
        // size, or an error) or when getClickConfig returns null.
        val bundleScanResult = scanBundle(context, extras)
        if (bundleScanResult !== null) {
            val clickAction = getClickConfig(context)
            if (clickAction !== null) {
                sendNotification(context, bundleScanResult, clickAction)
                super.onNotificationDequeueToSend(context, extras)
            }
        }
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        this.callback = value
    }

    override fun getConfig(): SingleNotificationConfig? {
        return this.callback
    }

    /**
     * Ignores pkg and type. Any call marks the scan finished and overwrites trashSize, so the
     * polling loop exits on its next check.
     */
    override fun onPackageSize(pkg: String, type: Int, size: Long) {
        PhoneManagerLog.debug("FaceBookScanModule", "onScanFinish ,trashSize = $size")
        isScanFinished = true
        this.trashSize = size
    }

    override fun setCanSendNotify(value: Boolean) {
        super.setCanSendNotify(value)
    }

    /**
     * Builds the tap intent in one of two shapes, chosen by the boolean that getScanOutcome wrote
     * into the result's extras.
     */
    private fun sendNotification(context: Context, result: ScanOutcome, config: ClickConfig) {
        PhoneManagerLog.debug("FaceBookScanModule", "showNotification")
        val intent = Intent()
        val bundle = result.getExtras()
        // Flag true (app-side path): a VIEW intent whose data is config.action with
        // "?enter_from=oplus" appended. Otherwise config.action becomes the intent action, with
        // the cleaner's entrance extras.
        if (bundle !== null && bundle.getBoolean("FaceBookScanModule")) {
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(config.action + "?enter_from=oplus")
        } else {
            intent.action = config.action
            intent.setPackage(config.packageName)
            intent.putExtra("special_entrance_type", 2)
            intent.putExtra("app_name", "app_facebook")
        }
        // Set on both paths, so even the VIEW URI resolves only inside config.packageName.
        intent.setPackage(config.packageName)
        // With NEW_TASK, CLEAR_TASK clears any existing task of the target activity before it
        // starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("enter_from", "notification")
        intent.putExtra("notification_type", "trash_facebook")
        showScanNotification(context, intent, this, result)
    }

    /**
     * Runs the whole local measurement synchronously on the calling thread. AppTrashScanPath is
     * initialised before the data set items are created.
     */
    private fun scanTrashSize(context: Context): Long {
        AppTrashScanPath.instance.init(context.applicationContext)
        val trashScanner: SpecialCleanTaskGroup = SpecialCleanTaskGroup()
        trashScanner.setTasks(FacebookCleanerDataSet(context.applicationContext).getItems())
        trashScanner.prepareTasks()
        // Runs every task group that prepareTasks set up, one after another.
        for (entry in trashScanner.tasks) {
            entry.runAllTasks()
        }
        // The size reported is read from PreviewCacheManager under the key "app_facebook", not summed from the
        // entries above.
        val totalSize: Long = PreviewCacheManager.getInstance().getTotalSize("app_facebook")
        PhoneManagerLog.debug("FaceBookScanModule", "totalSize = $totalSize")
        return totalSize
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        try {
            // A missing "size" key reads as 0. A size of 0 or below leaves the result null, so
            // nothing is rebuilt.
            val size: Long = bundle.getLong("size", 0)
            var bundleScanResult: BundleScanResult? = null
            if (size > 0) {
                bundleScanResult = BundleScanResult(bundle)
                bundleScanResult.setRedPoint(false)
                val string = context.getString(R.string.clear_deep_clean_category_title)
                bundleScanResult.setTitle(string.withEmojiAtEnd(context, "\ud83d\uddd1"))
                val unitConverter = UnitConverter(context)
                // The summary formats the size through UnitConverter, as getScanOutcome does, so a
                // rebuilt notification reads the same as the original.
                bundleScanResult.setSummary(
                    context.getString(
                        2131887513,
                        unitConverter.getUnitValue(size)
                    )
                )
            }
            return bundleScanResult
        } catch (e: Throwable) {
            PhoneManagerLog.error("FaceBookScanModule", "extractResultFromNotificationExtras error " + e.message)
            return null
        }
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // Blocks the caller: on the app-side path it may sleep for up to 50 rounds of 300 ms.
        PhoneManagerLog.debug("FaceBookScanModule", "backgroundScan")
        val scanner = autoScanner
        // The app-side path runs when there is no policy, or when the policy has a cache or
        // reports support. Otherwise the policy is released and trash is measured locally.
        if (scanner == null || scanner.hasCache() || scanner.isSupport()) {
            waitingForFastScan = true
            autoScanner?.scan(1, false)
            // Poll for the app's own scan result, giving up after 50 rounds
            while (!isScanFinished) {
                try {
                    Thread.sleep(300L)
                    PhoneManagerLog.debug("FaceBookScanModule", "sleep")
                } catch (e: InterruptedException) {
                    PhoneManagerLog.error("FaceBookScanModule", "scan error: $e")
                }
                // Pre-increment: starting from 0, the 50th round breaks, so with no result the
                // wait is 50 × 300 ms = 15 s.
                if (++sleepTime >= 50) {
                    break
                }
            }
        } else {
            waitingForFastScan = false
            autoScanner?.unBindService(false)
            trashSize = scanTrashSize(context)
        }
        // A finish reported through b() is shown at any size above 0. A locally measured size must
        // reach UnitMultiplier.times(200, 1024 * 1024L).
        if ((isScanFinished && trashSize > 0) || trashSize >= UnitMultiplier.times(200, 1024 * 1024L)) {
            PhoneManagerLog.debug("FaceBookScanModule", "show")
            val expAppInfo: ScanOutcome = ScanOutcome()
            expAppInfo.setRedPoint(false)
            expAppInfo.setNeedNotify(true)
            val string = context.getString(R.string.clear_deep_clean_category_title)
            expAppInfo.setTitle(string.withEmojiAtEnd(context, "\ud83d\uddd1"))
            val unitConverter = UnitConverter(context)
            expAppInfo.setSummary(
                context.getString(
                    2131887513,
                    unitConverter.getUnitValue(trashSize)
                )
            )
            expAppInfo.setSize(trashSize)
            val bundle = Bundle()
            bundle.putString("title", expAppInfo.getTitle())
            bundle.putString("summary", expAppInfo.getSummary())
            bundle.putLong("size", trashSize)
            // Records which path produced the size, so sendNotification later picks the matching
            // intent shape.
            bundle.putBoolean("FaceBookScanModule", waitingForFastScan)
            expAppInfo.setExtras(bundle)
            // Sends immediately when canShowNotification allows; the filled outcome is returned
            // either way.
            if (canShowNotification(context)) {
                PhoneManagerLog.debug("FaceBookScanModule", "shouldSendNotificationNow")
                val clickAction = getClickConfig(context)
                if (clickAction !== null) {
                    sendNotification(context, expAppInfo, clickAction)
                }
            }
            return expAppInfo
        } else {
            PhoneManagerLog.debug("FaceBookScanModule", "return isScanFinished $isScanFinished , size = $trashSize ")
            // A default ScanOutcome, with none of the fields above set, is returned when there is
            // nothing to report.
            return ScanOutcome()
        }
    }

    override fun canShowNotification(context: Context): Boolean {
        return super.canShowNotification(context)
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig? {
        // Returns null on the app-side path when autoScanner is null or getAction() gives null.
        // The local path always targets the phone manager's TOP_APP_CLEANER action.
        val clickAction: ClickConfig? = null
        if (waitingForFastScan) {
            val scanner = autoScanner
            if (scanner != null) {
                val action = scanner.getAction()
                if (action != null) {
                    return ClickConfig(action, "com.facebook.katana")
                }
            }
        } else {
            return ClickConfig(
                "oplus.phonemanager.action.TOP_APP_CLEANER",
                "com.oplus.phonemanager"
            )
        }
        return clickAction
    }

    companion object
}
