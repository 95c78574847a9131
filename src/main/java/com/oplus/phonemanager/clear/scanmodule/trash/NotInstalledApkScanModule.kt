/*
 * Counts APK files on the device whose package is not installed and, when there are any, builds
 * and may post a notification giving their number and total size. scanNotInstalledApks does the
 * scanning and the posting itself. getScanOutcome only turns its count into a new outcome with
 * needNotify set, so the title and summary built during the scan are not part of the returned
 * result. The module is enabled only in the China region.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkFileCategory
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.apk.ApkFile
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.showScanNotification

/**
 * China-only trigger for APK files whose package PackageUtils.isPackageInstalled reports as not installed.
 */
class NotInstalledApkScanModule: AutoScanModule {

    /**
     * Holds whatever setConfig last stored; it starts as null.
     */
    private var resultHolder: SingleNotificationConfig? = null

    /**
     * Returns the number of such APKs and posts the notification here when v(context) allows.
     * Every entry from ApkFileCategory.getFileList is cast to ApkFile, so any other type throws.
     */
    fun scanNotInstalledApks(context: Context): Int {
        PhoneManagerLog.debug("ApkTrigger", "scan start")
        val filterFiles: MutableList<FileWrapper?> = ArrayList()
        var totalSize: Long = 0
        var count = 0
        // Only the list in the pair's first element is scanned.
        val pair = ApkFileCategory.getFileList(
            context, SortHelper.SORT_ORDER_BASIC[0], true
        )

        for (file in pair.first) {
            val apkFile = file as ApkFile
            val pkgName = apkFile.pkgName
            // There is no grouping by package: two APK files of the same missing package add 2 to
            // count and both their sizes to totalSize.
            if (!PackageUtils.isPackageInstalled(context, pkgName)) {
                filterFiles.add(apkFile)
                totalSize += apkFile.size
                count++
            }
        }
        // With no such files, nothing is built or posted and 0 is returned.
        if (count > 0) {
            val result = ScanOutcome()
            // count is both the plural quantity and the format argument, so 3 files select the
            // plural form for 3 and show "3".
            result.setTitle(context.resources.getQuantityString(R.plurals.clear_apk_notification_title_uninstall_num, count, count))
            result.setSummary(context.resources.getString(R.string.clear_apk_notification_title_freed_size, SizeFormatter.formatSize(context, totalSize)))
            result.setNotificationIcon(com.oplus.phonemanager.common.R.drawable.ic_notification_apk)
            // Only canSendNotification is checked here; the outcome is built whether or not it is
            // posted.
            if (canSendNotification(context)) {
                val clickIntent = Intent()
                clickIntent.action = "oplus.intent.action.APK_ACTIVITY"
                clickIntent.setPackage("com.oplus.phonemanager")
                clickIntent.putExtra("enter_from", "notification")
                clickIntent.putExtra("notification_type", "not_installed_apk")
                clickIntent.addFlags(805339136)
                showScanNotification(context, clickIntent, this, result)
            }
            return count
        }
        return 0
    }

    /**
     * needNotify is true for a count of 1 or more, and the red point is always off.
     */
    override fun getScanOutcome(context: Context): ScanOutcome {
        val scanResult = ScanOutcome()
        val needPush = scanNotInstalledApks(context) > 0
        scanResult.setNeedNotify(needPush)
        scanResult.setRedPoint(false)
        return scanResult
    }

    override fun onScanCancelled(context: Context) {
    }

    override fun getConfig(): SingleNotificationConfig? {
        return resultHolder
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultHolder = value
    }

    override fun getDefaultGroupName(): String {
        return "trash_not_installed_apk"
    }

    override fun getDefaultPriority(): Int {
        return 14
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun canAutoScan(context: Context): Boolean {
        return true
    }

    override fun isEnabled(): Boolean {
        return FeatureOption.isChinaRegion()
    }

    /**
     * Returns 3 in the China region; in other regions it returns super.getPriority(), while
     * isEnabled is false there.
     */
    override fun getPriority(): Int {
        return if (FeatureOption.isChinaRegion()) {
            3
        } else {
            super.getPriority()
        }
    }

    /**
     * Wraps the bundle as it is, without adding a title or summary.
     */
    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult {
        return BundleScanResult(bundle)
    }

    /**
     * Offers exactly one copy-writing key.
     */
    override fun getCopyWritingList(): List<String> {
        return listOf("not_installed_apk_1")
    }
}
