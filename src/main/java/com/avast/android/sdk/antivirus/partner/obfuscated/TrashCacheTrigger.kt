/*
 * Runs a series of cleanup scans in a fixed order: safe clear, APK, audio, document, large file,
 * duplicate file and video. Before each step, shouldScan checks the cached state map, a
 * five-minute budget counted from one shared start time, and device temperature, so later
 * categories are skipped once time runs out. activeScan holds the clear engine only while the
 * safe-clear scan runs, which lets cancel reach it. scanFrom, set through setScanFrom before the
 * run, decides whether the large-file step can happen.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.pmdtool.debugEnabled
import com.oplus.phonemanager.pmdtool.logEnabled
import com.oplus.phonemanager.pmdtool.sendLogIfEnabled
import com.oplus.util.OplusHoraeThermalHelper

class TrashCacheTrigger : IJobTriggerScan {
    companion object {
        private const val TAG = "TrashCacheTrigger"
    }

    /**
     * Non-null only during the safe-clear step, so cancel does nothing during the other steps.
     */
    private var activeScan: ClearEngineWrapper? = null
    private var scanFrom: String? = null
    override fun getName(): String = TAG

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private val maxScanDuration = 5 * 60 * 1000 // 最大持续时间 5min

    // A type is scanned when its cache is absent or needs a rescan, within the time budget and while not overheated
    private fun shouldScan(cacheStateMap: Map<String, Boolean>, cacheType: String, startTime: Long): Boolean {
        // Temperature is read again on every call, so a device that heats up mid-run stops the
        // remaining steps.
        val isTempHigh = isTempHighForCN()
        PhoneManagerLog.debug(TAG, "shouldScan: isTempHighForCN: $isTempHigh")
        // Example: with type_apk true in the map and no rescan flag, APK is skipped. If the map is
        // false and 4 minutes have passed, it runs; at 5 minutes or more it is skipped.
        val result =
            (cacheStateMap[cacheType] != true || FeatureToggle.needsRescan(cacheType)) &&
                    (System.currentTimeMillis() - startTime < maxScanDuration) &&
                    isTempHigh.not()
        // Logs the result along with the time-budget and missing-cache conditions separately, only
        // when logging or debug is on.
        if (logEnabled || debugEnabled) {
            sendLogIfEnabled(
                "LOG_TAG_TRASH", result,
                cacheType,
                ((System.currentTimeMillis() - startTime < maxScanDuration)).toString(),
                (cacheStateMap[cacheType] != true).toString())
        }

        return result
    }

    private fun isTempHighForCN(): Boolean {
        // Only the China region can count as hot, at a thermal reading of 38.0 or higher;
        // elsewhere this is always false.
        return FeatureOption.isChinaRegion() && OplusHoraeThermalHelper.getInstance().currentThermal >= 38.0f
    }

    override fun startDefaultScan(context: Context) {
        PhoneManagerLog.info(TAG, "scan: start")
        val startTime = System.currentTimeMillis()
        // The map is read once, so cache state changed by earlier steps in this run is not seen.
        val cacheStateMap = FeatureToggle.getCacheStateMap()

        if (shouldScan(cacheStateMap, "type_safe_clear", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: safe clear")
            activeScan = ShareDataHolder.getInstance(context).getClearEngine(context)
            activeScan?.scan2(1, null, true, true)
            // Cleared as soon as scan2 returns, so a later cancel no longer reaches this engine.
            activeScan = null
        }
        if (shouldScan(cacheStateMap, "type_apk", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: apk")
            ApkFileCategory.startScan(context)
        }

        if (shouldScan(cacheStateMap, "type_audio", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: audio")
            AudioFileCategory.startScan(context)
        }

        if (shouldScan(cacheStateMap, "type_doc", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: doc")
            DocFileCategory.startScan(context)
        }

        // Large files are scanned only when scanFrom is "bg_scan_job" and
        // FeatureOption.isAllExpRegion() is true. scanFrom stays null until setScanFrom is
        // called.
        if (scanFrom == "bg_scan_job" && FeatureOption.isAllExpRegion()) {
            if (shouldScan(cacheStateMap, "type_large_file", startTime)) {
                PhoneManagerLog.debug(TAG, "scan: large file")
                LargeFileCategory.startScan(context)
            }
        }

        if (shouldScan(cacheStateMap, "type_duplicate_file", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: duplicate file")
            // Duplicate files are scanned with the first sort order in
            // SortHelper.SORT_ORDER_EXTENDED.
            DefaultTrashIds.startScan(context, SortHelper.SORT_ORDER_EXTENDED[0])
        }

        if (shouldScan(cacheStateMap, "type_video", startTime)) {
            PhoneManagerLog.debug(TAG, "scan: video")
            // Uses a fresh engine from ShareDataHolder that is never stored in activeScan, so
            // cancel does not reach this scan. UI updates are turned off for this background run.
            VideoScanManager.getInstance(context).startScan(
                scanId = -1,
                clearEngine = ShareDataHolder.getInstance(context).getClearEngine(context),
                updateUI = false,
            )
        }

        // Resets the shared logEnabled flag after each run, so extra logging covers a single run
        // only.
        logEnabled = false
        PhoneManagerLog.info(TAG, "scan: end")
    }

    override fun cancel() {
        PhoneManagerLog.info(TAG, "cancelScan")
        activeScan?.cancelScan(1)
        activeScan?.cancelScan(2)
    }

    /**
     * Must be called before startDefaultScan to take effect; only "bg_scan_job" turns on the
     * large-file step.
     */
    fun setScanFrom(scanFrom: String?) {
        this.scanFrom = scanFrom
    }
}
