package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Hears the background safe scan of SafeJobManager: [b] when the scan begins, [a] when it has
 * finished (or the manager is released).
 */
interface SafeScanListener {

    fun a()

    fun b()
}
