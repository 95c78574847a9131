package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The push component: sets up the push SDK, and registers or unregisters the app for pushes. */
interface hs2 {
    fun init(context: Context)

    /** Registers the app at the push service. */
    fun a(context: Context)

    /** Unregisters the app from the push service. */
    fun b(context: Context)
}
