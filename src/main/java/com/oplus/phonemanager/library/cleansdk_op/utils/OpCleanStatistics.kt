/*
 * Tracks the slowest measured path for each package while trash sizes are calculated. It then
 * reports that path, along with the scan timings, as a custom statistics event.
 * collectPathCostTime fills a shared map, uploadTopAppCleanTime reads the map and then empties it,
 * and resetPathCostTime empties it on demand.
 */
package com.oplus.phonemanager.library.cleansdk_op.utils

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.oplus.phonemanager.library.cleansdk_op.scan.ScanEngine

object OpCleanStatistics {
    private const val EVENT_ID_TOP_APP_SCAN = "top_app_scan_id"
    private const val ID_SCAN_PACKAGE_TIME = "scan_package_time"
    private const val ID_SCAN_SDCARD_TIME = "scan_sdcard_time"
    private const val ID_SCAN_PKG = "scan_pkg"
    private const val ID_SCAN_TIME = "scan_time"
    private const val ID_SCAN_TYPE = "scan_type"
    private const val ID_SCAN_PATH = "scan_path"
    private const val ID_SCAN_PATH_TIME = "scan_path_time"

    private val costPathTime = HashMap<String, Pair<String, Long>>()

    @JvmStatic
    fun collectPathCostTime(packageName: String, path: String, costTime: Long) {
        // Keeps only the path with the longest cost for each package. An equal cost leaves the
        // earlier path, so 40 ms followed by 40 ms keeps the first path.
        val item = costPathTime.getOrDefault(packageName, "" to 0L)
        if (costTime > item.second) {
            costPathTime[packageName] = path to costTime
        }
    }

    @JvmStatic
    fun resetPathCostTime() {
        costPathTime.clear()
    }


    @JvmStatic
    fun uploadTopAppCleanTime(context: Context, packageName: String, costTime: Long, scanPackageTime: Long, scanSdcardTime: Long, mode: ScanEngine.Mode) {
        val params = HashMap<String, String>()
        params[ID_SCAN_PKG] = StringUtils.mask(packageName)
        params[ID_SCAN_TIME] = costTime.toString()
        params[ID_SCAN_TYPE] = mode.toString()

        params[ID_SCAN_PATH] = StringUtils.maskPath(costPathTime[packageName]?.first)
        // When the package has no entry, the path time becomes the string "null".
        params[ID_SCAN_PATH_TIME] = costPathTime[packageName]?.second.toString()
        params[ID_SCAN_PACKAGE_TIME] = scanPackageTime.toString()
        params[ID_SCAN_SDCARD_TIME] = scanSdcardTime.toString()

        StatisticsReporter.reportCustomEvent(context, "20092", EVENT_ID_TOP_APP_SCAN, params)

        // Clears the entries of every package, not only the one just reported.
        costPathTime.clear()
    }
}
