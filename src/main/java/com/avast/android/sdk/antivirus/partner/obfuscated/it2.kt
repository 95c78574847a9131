package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Hears the background safe scan of SafeJobManager: [b] when the scan begins, [a] when it has
 * finished (or the manager is released).
 */
interface it2 {

    fun a()

    fun b()
}
