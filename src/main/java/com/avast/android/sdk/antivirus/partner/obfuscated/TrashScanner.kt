/*
 * scanByCategory resets the stop flag, walks the installed apps only when category 2 is requested,
 * and then calls onScanFinish whatever happened, including after a stop or a missing permission.
 * Each app with a non-zero system cache becomes one preselected item advised for deletion. stop
 * and release both only raise the flag that the loop checks before each package, so a scan in
 * progress ends at the next package rather than at once.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.os.storage.StorageManager
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import java.io.IOException

/**
 * The OS part of the trash scan: for category 2 it reports the cache that the system holds for
 * each installed app (other than this one and the allow-listed packages), as type-32 items that
 * the cleaner clears through the package manager.
 */
class TrashScanner(private val context: Context) {

    /**
     * Volatile so that a flag raised from another thread is seen by the scan loop.
     */
    @Volatile
    private var stopped = false

    fun scanByCategory(categories: IntArray, listener: TrashItemScanListener, whiteList: List<String>?) {
        stopped = false
        if (categories.contains(2)) {
            scanAppCaches(listener, whiteList.orEmpty())
        }
        listener.onScanFinish()
    }

    private fun scanAppCaches(listener: TrashItemScanListener, whiteList: List<String>) {
        // Without the stats service no items are reported, yet onScanFinish still follows in
        // scanByCategory.
        val statsManager = context.getSystemService(StorageStatsManager::class.java) ?: return
        val packageManager = context.packageManager
        val cacheDesc = context.getString(R.string.app_cache_files)
        for (appInfo in packageManager.getInstalledApplications(0)) {
            if (stopped) {
                return
            }
            val packageName = appInfo.packageName
            if (packageName == context.packageName || whiteList.contains(packageName)) {
                continue
            }
            // A vanished or unreadable package counts as 0 bytes and is skipped below; a
            // SecurityException ends the whole loop with a warning, keeping the items already sent
            // to the listener.
            val cacheBytes = try {
                statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle()).cacheBytes
            } catch (e: PackageManager.NameNotFoundException) {
                0L
            } catch (e: IOException) {
                0L
            } catch (e: SecurityException) {
                PhoneManagerLog.warn(TAG, "scanAppCaches no access: ${e.message}")
                return
            }
            if (cacheBytes <= 0L) {
                continue
            }
            // mPath holds the package name rather than a file path.
            val info = SdkTrashInfo(32)
            info.mFromSDK = 32
            info.mPackageName = packageName
            info.mAppName = packageManager.getApplicationLabel(appInfo).toString()
            info.mDesc = cacheDesc
            info.mDeleteAdviceStr = cacheDesc
            info.mPath = packageName
            info.mSize = cacheBytes
            info.mAdviceDelete = true
            info.mSelected = true
            info.mUIType = 2
            listener.onItemScanned(2, info, 3)
        }
    }

    fun stop() {
        stopped = true
    }

    fun release() {
        stopped = true
    }

    companion object {
        private const val TAG = "TrashScanner"
    }
}
