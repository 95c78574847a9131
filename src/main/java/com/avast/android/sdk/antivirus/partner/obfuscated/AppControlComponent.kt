package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The app control component: the system's app control center, asked through its provider. */
interface AppControlComponent {
    /** Packages that the app control center holds. */
    fun getPackages(context: Context): List<String>

    /** Whether the app control center is there in the version this app talks to. */
    fun isAvailable(context: Context): Boolean

    /** Adds packages to the app control center; true when it took them. */
    fun addPackages(context: Context, pkgList: List<String>): Boolean
}
