package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The push component: sets up the push SDK, and registers or unregisters the app for pushes. */
interface PushHelper {
    fun init(context: Context)

    /** Registers the app at the push service. */
    fun register(context: Context)

    /** Unregisters the app from the push service. */
    fun unregister(context: Context)
}
