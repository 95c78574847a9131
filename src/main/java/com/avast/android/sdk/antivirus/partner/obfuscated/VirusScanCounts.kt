package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Counts of one virus scan: the apps and the APK files it takes ([f], [g]) and the risky ones it
 * found among them ([h], [i]); [e] starts over.
 */
class VirusScanCounts {
    private var appTotal = 0
    private var sdcardTotal = 0
    private var appVirus = 0
    private var sdcardVirus = 0

    /** Risky apps and files found. */
    fun a(): Int = appVirus + sdcardVirus

    /** Scanned items that are safe. */
    fun b(): Int = (c() - a()).coerceAtLeast(0)

    /** Items the scan takes. */
    fun c(): Int = appTotal + sdcardTotal

    /** Items scanned so far: the totals once they are known. */
    fun d(): Int = c()

    fun e() {
        appTotal = 0
        sdcardTotal = 0
        appVirus = 0
        sdcardVirus = 0
    }

    fun f(count: Int) {
        appTotal = count
    }

    fun g(count: Int) {
        sdcardTotal = count
    }

    fun h(count: Int) {
        appVirus = count
    }

    fun i(count: Int) {
        sdcardVirus = count
    }
}
