/*
 * Data class equality uses path and hasDfs; file is derived from path.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

data class StateFile(
    private val path: String,
    val hasDfs: Boolean = false
) {
    val file: File = File(path)
}
