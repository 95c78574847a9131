package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The security check component. */
interface vt2 {
    fun init(context: Context)

    /** Whether the security check is enabled. */
    fun a(context: Context): Boolean

    /** Updates the state of the app market's recommendations. */
    fun b(context: Context)

    /** Sets up the ads of the security check in the named process. */
    fun c(processName: String, context: Context)
}
