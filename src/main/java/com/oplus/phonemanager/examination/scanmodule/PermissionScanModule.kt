/*
 * Asks a separate security-center package to scan app permission usage through its content
 * provider, as part of a background scan. onAutoScanCreate loads a notify-times count from shared
 * preferences into a field. getScanOutcome later sends that count in the provider call, so the
 * creation hook has to run first for a stored value to take effect. The call is made only when
 * that package declares a true metadata flag and this app may post notifications. scanBundle wraps
 * the given bundle in a BundleScanResult without inspecting it.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission

/**
 * @ClassName PermissionScanModule
 * @Description 权限扫描模块
 **/
class PermissionScanModule : AutoScanModule {
    /**
     * Only getConfig and setConfig touch this value; nothing else in this class reads it.
     */
    private var config: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? = config

    override fun setConfig(config: SingleNotificationConfig?) {
        this.config = config
    }

    override fun getCategory(): String = "safety"

    override fun getDefaultGroupName(): String = "permission_usage"

    override fun getDefaultPriority(): Int = 6

    /**
     * Kotlin binds && tighter than ||, so this reads as (not China region and Android 11 or above)
     * or super.isEnabled(). For example, in the China region the module is enabled only if the
     * superclass says so.
     */
    override fun isEnabled(): Boolean = !FeatureOption.isChinaRegion() &&
            FeatureOption.isAndroid11OrAbove() || super.isEnabled()

    /**
     * Starts at the default of 30 and is replaced from preferences in onAutoScanCreate; if
     * getScanOutcome runs before that, 30 is what gets sent.
     */
    private var triggerNotifyTimes: Int = DEFAULT_TRIGGER_NOTIFY_TIMES

    /**
     * Returns false in three cases: the package is not installed (the NameNotFoundException is
     * logged), it has no metadata bundle, or the key is absent, because Bundle.getBoolean falls
     * back to false. Other exceptions from the package manager are not caught here.
     */
    private fun readMetaDataBoolean(context: Context, packageName: String, metaDataKey: String): Boolean {
        var isSupport = false
        try {
            val ai = context.applicationContext.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            val meta = ai.metaData
            isSupport = meta != null && meta.getBoolean(metaDataKey)
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(
                TAG,
                "getMetaDataFromApp error,meta data do not have correct value!"
            )
        }
        return isSupport
    }

    override fun onAutoScanCreate(context: Context) {
        super.onAutoScanCreate(context)
        PhoneManagerLog.debug(TAG,  "onAutoScanCreate")
        // A missing preference falls back to DEFAULT_TRIGGER_NOTIFY_TIMES, so a fresh install
        // sends 30.
        val timeValue:Int  = SharedPreferencesUtil.getValue(
            context,
            KEY_TRIGGER_NOTIFY_TIMES,
            DEFAULT_TRIGGER_NOTIFY_TIMES
        )
        triggerNotifyTimes = timeValue
    }

    /**
     * 触发安全中心扫描应用权限使用情况
     */
    override fun getScanOutcome(context: Context): ScanOutcome {
        val hasNotificationPermission = hasPostNotificationPermission(context)

        val isSupportPermissionCheck = readMetaDataBoolean(
            context,
            "com.oplus.safecenter",
            "isSupportAppPermission"
        )

        PhoneManagerLog.debug(
            TAG,
            "backgroundScan,isSupportAppPermission: $isSupportPermissionCheck" +
                    ", hasPostNotificationPermission: $hasNotificationPermission" +
                    ", triggerNotifyTimes: $triggerNotifyTimes"
        )

        if (isSupportPermissionCheck && hasNotificationPermission) {
            // 调用安全中心 provider 触发应用权限使用扫描
            val safeCenterScanUri = Uri.parse("content://com.oplus.provider.SafeProvider")
            try {
                // acquireUnstableContentProviderClient returns null when no provider matches the
                // authority; this?.use then skips the call entirely, and use releases the client
                // even if call throws.
                with(
                    context.contentResolver
                        .acquireUnstableContentProviderClient(safeCenterScanUri)
                ) {
                    this?.use {
                        val args = Bundle().apply {
                            putInt("trigger_notify_times", triggerNotifyTimes)
                        }
                        // The Bundle returned by the provider is discarded. Any exception,
                        // including a dead provider process, is caught below and only logged.
                        it.call(SCAN_APP_PERMISSION_USAGE, null, args)
                    }
                }
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "backgroundScan,call safecenter provider error: $e")
            }
        }

        // Always a fresh ScanOutcome, so the provider call's outcome never reaches the result.
        return ScanOutcome()
    }

    override fun onScanCancelled(context: Context) {
        PhoneManagerLog.debug(TAG,  "onAutoScanDestroy")
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult = BundleScanResult(bundle)

    companion object {

        private const val TAG: String = "PermissionScanModule"

        private const val SCAN_APP_PERMISSION_USAGE = "scan_app_permission_usage"

        private const val KEY_TRIGGER_NOTIFY_TIMES = "app_permission_usage_times"

        private const val DEFAULT_TRIGGER_NOTIFY_TIMES = 30
    }
}
