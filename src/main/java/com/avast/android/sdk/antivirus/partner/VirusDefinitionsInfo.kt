/*
 * Wraps a definitions version string; versionInt strips hyphens and parses the rest once on first
 * access, so "20-1" gives 201.
 */
package com.avast.android.sdk.antivirus.partner

@Suppress("unused")
data class VirusDefinitionsInfo(
    val version: String,
) {
    val versionInt: Int by lazy {
        version.replace("-", "").toInt()
    }
}
