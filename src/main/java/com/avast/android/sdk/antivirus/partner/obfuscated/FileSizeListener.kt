/*
 * Receives the summed byte size and file count for one file type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FileSizeListener {
    fun onSizeCalculated(fileType: Int, totalSize: Long, fileCount: Int)
}
