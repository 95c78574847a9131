package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The main module's calls that common code resolves through Koin (MainApiModule binds it). */
interface jo2 {
    /** A click on the resident toolbar notification, by its area and whether its icon was shown. */
    fun a(context: Context, clickArea: String, iconShowStatus: Boolean)

    /** Posts or refreshes the app's notifications. */
    fun b(context: Context, force: Boolean)

    /** When the automatic optimisation last ran (ms), 0 if never. */
    fun c(): Long

    /** The work that runs when a page resumes. */
    fun e(initConfig: Boolean, force: Boolean, fromBoot: Boolean)
}
