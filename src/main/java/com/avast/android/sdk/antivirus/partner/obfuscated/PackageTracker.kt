/*
 * Registers tracked apps, resets packages and reports a package's last-used time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PackageTracker {
    fun register(app: TrackedApp?)
    fun reset(pkg: String?)
    fun getLastUsedTime(pkg: String?): Long
}
