/*
 * Getter builds a new Version(1, 9, 24) on every read rather than caching one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object VersionHolder {

    @JvmStatic
    val version: Version
        get() = Version(1, 9, 24)
}
