package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One file of a system-resource category: its name, size and path; type 10000 marks a group
 * header in the lists. Whether it is selected is kept out of equality, so a file stays the same
 * file in a selection while it is checked and unchecked.
 */
data class ScanFile(
    val name: String,
    val size: Long,
    val path: String,
    val type: Int = 0,
    val lastModified: Long = 0L
) {
    var isSelected: Boolean = false
}
