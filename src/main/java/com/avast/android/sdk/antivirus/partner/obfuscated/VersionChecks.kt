/*
 * Decides whether a Version meets a minimum of 1.4.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object VersionChecks {
    
    /**
     * 1.3 fails, 1.4 and 1.9 pass, and 2.0 passes because any major above 1 is accepted whatever
     * its minor.
     */
    fun isVersionSupported(version: Version): Boolean = version.major == 1 && version.minor >= 4 || version.major > 1


    fun isVersionSupportedOrNewer(version: Version): Boolean = isVersionSupported(version)

}
