package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Counts of one virus scan: the apps and the APK files it takes ([setAppTotal], [setSdcardTotal]) and the risky ones it
 * found among them ([setAppVirus], [setSdcardVirus]); [reset] starts over.
 */
class VirusScanCounts {
    private var appTotal = 0
    private var sdcardTotal = 0
    private var appVirus = 0
    private var sdcardVirus = 0

    /** Risky apps and files found. */
    fun getRiskCount(): Int = appVirus + sdcardVirus

    /** Scanned items that are safe. */
    fun getSafeCount(): Int = (getTotalCount() - getRiskCount()).coerceAtLeast(0)

    /** Items the scan takes. */
    fun getTotalCount(): Int = appTotal + sdcardTotal

    /** Items scanned so far: the totals once they are known. */
    fun getScannedCount(): Int = getTotalCount()

    fun reset() {
        appTotal = 0
        sdcardTotal = 0
        appVirus = 0
        sdcardVirus = 0
    }

    fun setAppTotal(count: Int) {
        appTotal = count
    }

    fun setSdcardTotal(count: Int) {
        sdcardTotal = count
    }

    fun setAppVirus(count: Int) {
        appVirus = count
    }

    fun setSdcardVirus(count: Int) {
        sdcardVirus = count
    }
}
