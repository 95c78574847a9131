package com.avast.android.sdk.antivirus.partner.shields.fileshield

import com.avast.android.sdk.antivirus.partner.detection.Detection

/**
 * Partner SDK result of FileShield's file scan.
 */
data class FileScanResult(
    val filePath: String,
    val detections: List<Detection>
) {
    companion object {
        /**
         * Starting value of the result state flow, used before any scan completes.
         */
        internal val EMPTY = FileScanResult("", emptyList())
    }
}
