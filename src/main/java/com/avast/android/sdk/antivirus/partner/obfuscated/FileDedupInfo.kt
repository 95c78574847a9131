package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * One file of a duplicate group as the OS's storage service reports it: its path, size and
 * whether it is a duplicate of the group's kept file.
 */
class FileDedupInfo(val path: String, val fileSize: Long, val isDup: Boolean) {
    var lastModified: Long = 0

    val isExist: Boolean
        get() = File(path).exists()

    fun loadLastModified() {
        lastModified = File(path).lastModified()
    }
}
