package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import java.io.File

/**
 * One file of a duplicate group as the OS's storage service reports it: its path, size and
 * whether it is a duplicate of the group's kept file.
 */
class FileDedupInfo(val path: String, val fileSize: Long, val isDup: Boolean) {
    var lastModified: Long = 0

    val isExist: Boolean
        get() = File(path).exists()

    /** The file's name, its row's title. */
    fun getTitle(): String = File(path).name

    /** Its size and the folder that holds it, its row's summary. */
    fun getSummary(): String = FileSizeFormatter.formatSize(BaseApplication.appContext, fileSize) +
        "  " + (File(path).parent ?: "")

    fun loadLastModified() {
        lastModified = File(path).lastModified()
    }
}
