package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One file of a system-resource category: its name, size and path; type 10000 marks a group
 * header in the lists.
 */
data class ScanFile(
    val name: String,
    val size: Long,
    val path: String,
    val type: Int = 0
)
