package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Hears the background safe scan of SafeJobManager: [onScanStart] when the scan begins, [onScanEnd] when it has
 * finished (or the manager is released).
 */
interface SafeScanListener {

    fun onScanEnd()

    fun onScanStart()
}
