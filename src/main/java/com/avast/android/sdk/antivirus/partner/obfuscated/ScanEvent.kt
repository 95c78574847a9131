package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

/**
 * One event of a virus scan flow: a scan result, or a stage mark sent around the cloud scan,
 * which carries no result.
 */
class ScanEvent(val result: ScanResult?, val type: Int = TYPE_RESULT) {

    fun isResult(): Boolean = type == TYPE_RESULT

    companion object {
        const val TYPE_RESULT = 1
        const val TYPE_CLOUD_SCAN_START = 2
        const val TYPE_CLOUD_SCAN_END = 3

        @JvmStatic
        fun cloudScanStart(): ScanEvent = ScanEvent(null, TYPE_CLOUD_SCAN_START)

        @JvmStatic
        fun cloudScanEnd(): ScanEvent = ScanEvent(null, TYPE_CLOUD_SCAN_END)
    }
}
