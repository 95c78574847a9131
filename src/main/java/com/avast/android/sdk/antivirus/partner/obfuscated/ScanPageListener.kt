package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scan page as the scan listener sees it: what the running scan reports to the page.
 */
interface ScanPageListener {
    /** The scan has ended; [finished] is false when it stopped before the end. */
    fun onScanEnd(finished: Boolean)

    /** The scan's progress, 0 to 100. */
    fun onProgress(progress: Int)

    /** The scan's current step, as a string resource. */
    fun onStep(stepTextId: Int)

    /** The scan has been cancelled. */
    fun onCancel()

    /** How many items have been scanned so far. */
    fun onScannedCount(scannedCount: Int)

    /** The name of the item being scanned now. */
    fun onScanningItem(name: String?)
}
