package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Told how many apps hold more permissions than they need, with the name and package of one.
 */
interface OverAuthorizedAppsListener {
    fun onLoaded(appCount: Int, appName: String, pkgName: String)
}
