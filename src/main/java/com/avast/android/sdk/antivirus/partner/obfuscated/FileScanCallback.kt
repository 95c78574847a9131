/*
 * Callback handed one batch of found files, together with a file type and a total size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.category.data.FileWrapper

fun interface FileScanCallback {
    fun onFilesFound(fileType: Int, totalSize: Long, files: List<FileWrapper>)
}
