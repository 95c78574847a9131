package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.dd
import com.avast.android.sdk.antivirus.partner.obfuscated.f84
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.xl2
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.apk.ApkFile
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.NotificationHelper

/**
 * China-only trigger for APK files whose package f84.q reports as not installed.
 */
class NotInstalledApkScanModule: xl2 {

    private var resultHolder: SingleNotificationConfig? = null

    /**
     * Returns the number of such APKs and posts the notification here when v(context) allows.
     * Every entry from dd.l is cast to ApkFile, so any other type throws.
     */
    fun scanNotInstalledApks(context: Context): Int {
        w44.c("ApkTrigger", "scan start")
        val filterFiles: MutableList<FileWrapper?> = ArrayList()
        var totalSize: Long = 0
        var count = 0
        val pair = dd.l(
            context, SortHelper.SORT_ORDER_BASIC[0], true
        )

        for (file in pair.first) {
            val apkFile = file as ApkFile
            val pkgName = apkFile.pkgName
            if (!f84.q(context, pkgName)) {
                filterFiles.add(apkFile)
                totalSize += apkFile.size
                count++
            }
        }
        // With no match it returns 0 and posts nothing.
        if (count > 0) {
            val result = ScanOutcome()
            result.setTitle(context.resources.getQuantityString(R.plurals.clear_apk_notification_title_uninstall_num, count, count))
            result.setSummary(context.resources.getString(R.string.clear_apk_notification_title_freed_size, SizeFormatter.formatSize(context, totalSize)))
            result.setNotificationIcon(com.oplus.phonemanager.common.R.drawable.ic_notification_apk)
            if (v(context)) {
                val clickIntent = Intent()
                clickIntent.action = "oplus.intent.action.APK_ACTIVITY"
                clickIntent.setPackage("com.oplus.phonemanager")
                clickIntent.putExtra("enter_from", "notification")
                clickIntent.putExtra("notification_type", "not_installed_apk")
                clickIntent.addFlags(805339136)
                NotificationHelper.showNotification2(context, clickIntent, this, result)
            }
            return count
        }
        return 0
    }

    override fun c(context: Context): ScanOutcome {
        val scanResult = ScanOutcome()
        // needPush is true when at least one APK matched. Any notification was already posted
        // during the scan.
        val needPush = scanNotInstalledApks(context) > 0
        scanResult.setNeedNotify(needPush)
        scanResult.setRedPoint(false)
        return scanResult
    }

    override fun d(context: Context) {
    }

    override fun e(): SingleNotificationConfig? {
        return resultHolder
    }

    override fun x(value: SingleNotificationConfig?) {
        resultHolder = value
    }

    override fun o(): String {
        return "trash_not_installed_apk"
    }

    override fun q(): Int {
        return 14
    }

    override fun n(): String {
        return "trash"
    }

    override fun j(context: Context): Boolean {
        return true
    }

    override fun z(): Boolean {
        return FeatureOption.isChinaRegionStatic()
    }

    /**
     * Order value 3 in the China region, otherwise the base value. autoScanModules sorts modules
     * by t() in ascending order.
     */
    override fun t(): Int {
        return if (FeatureOption.isChinaRegionStatic()) {
            3
        } else {
            super.t()
        }
    }

    /**
     * Rebuilds the result straight from the bundle, with no size check.
     */
    override fun i(context: Context, bundle: Bundle): BundleScanResult {
        return BundleScanResult(bundle)
    }

    override fun y(): List<String> {
        return listOf("not_installed_apk_1")
    }
}
