package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scan page as the scan listener sees it: what the running scan reports to the page.
 */
interface ScanPageListener {
    /** The scan has ended; [finished] is false when it stopped before the end. */
    fun a(finished: Boolean)

    /** The scan's progress, 0 to 100. */
    fun c(progress: Int)

    /** The scan's current step, as a string resource. */
    fun d(stepTextId: Int)

    /** The scan has been cancelled. */
    fun e()

    /** How many items have been scanned so far. */
    fun f(scannedCount: Int)

    /** The name of the item being scanned now. */
    fun g(name: String?)
}
