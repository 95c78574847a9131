/*
 * Supplies the APK category to CategoryBase: cache key "type_apk", category number 16, wrappers
 * built as ApkFile, and package names read from the archive at the given path. scanCached hands
 * the cache type, category and sort type to logFileWrapperDb, while scanFresh hands the category
 * and sort type to getMediaScannerList; both return a wrapper list paired with a Long.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.apk.ApkFile
import com.oplus.phonemanager.clear.category.data.FileWrapper

object ApkFileCategory : CategoryBase() {
    override fun getCacheType(): String = "type_apk"
    override fun getCategoryType(): Int = 16

    override fun createFileWrapper(path: String, categoryType: Int): FileWrapper {
        val file = ApkFile(path)
        // A wrapper whose type is already 2 keeps it; any other type is overwritten with the
        // requested categoryType.
        if (file.type != 2) file.type = categoryType
        return file
    }

    override fun getPkgName(context: Context, path: String): String? {
        return path.getPackageNameFromArchive(context)
    }

    override fun scanCached(context: Context, sortType: Int): Pair<List<FileWrapper>, Long> {
        return logFileWrapperDb(context, getCacheType(), getCategoryType(), sortType)
    }

    override fun scanFresh(context: Context, sortType: Int): Pair<List<FileWrapper>, Long> {
        return getMediaScannerList(context, getCategoryType(), sortType)
    }
}
