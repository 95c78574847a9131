package com.avast.android.sdk.antivirus.partner.shields.fileshield

import com.avast.android.sdk.antivirus.partner.detection.Detection

/**
 * Observes file scans initiated by FileShield. May be used to get scan results and also to perform
 * additional filtering based on whether the file should be scanned or not.
 */
interface FileScanObserver {
    /**
     * The return value is handed back to the core service as is. Without a config or an observer,
     * true is returned instead.
     */
    fun onPreFileScan(fileToScan: String, flags: Long): Boolean

    /**
     * Runs on a Dispatchers.Default coroutine, after the same result has been emitted on
     * FileShieldService.scanResultFlow.
     */
    fun onFileScanResult(filePath: String, detections: List<Detection>)
}
