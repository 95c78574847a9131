package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.category.data.FileWrapper

/**
 * The large files on the phone's storage (category 5, as the file pages number it): every file
 * of the media store's files table of at least [MIN_SIZE], cached under "type_large_file".
 */
object LargeFileCategory : CategoryBase() {
    /**
     * 50 MiB.
     */
    const val MIN_SIZE = 50L * 1024 * 1024

    override fun getCacheType(): String = "type_large_file"

    override fun getCategoryType(): Int = 5

    override fun isExcludedByType(file: FileWrapper, categoryType: Int): Boolean = file.length() < MIN_SIZE

    override fun scanCached(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return logFileWrapperDb(context, getCacheType(), getCategoryType(), sort)
    }

    override fun scanFresh(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return getMediaScannerList(context, getCategoryType(), sort)
    }
}
