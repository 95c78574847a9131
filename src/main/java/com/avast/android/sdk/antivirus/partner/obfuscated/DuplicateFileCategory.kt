/*
 * Finds duplicate files among media-scanner results and presents them as groups, each led by a
 * header entry carrying the MD5. scanFresh collects files for every type from getCategoryTypes()
 * and groups them with DuplicateFileFinder. It stores the non-header entries with the scan time
 * and returns the sorted list with a wasted-bytes total. scanCached rebuilds the same grouping
 * from cached rows, and removes any MD5 left with a single file from both the cache and the total.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor

internal abstract class DuplicateFileCategory : CategoryBase() {
    override fun getCategoryType(): Int = 6

    override fun getCacheType(): String = "type_duplicate_file"

    protected abstract fun getCategoryTypes(): List<Int>

    /**
     * Files of media type 3 smaller than 102400 bytes are excluded.
     */
    override fun isExcludedByType(file: FileWrapper, categoryType: Int): Boolean =
        categoryType == MEDIA_TYPE_FILE && file.length() < 100 * 1024

    override fun scanFresh(context: Context, order: Int): Pair<List<FileWrapper>, Long> {
        val types = getCategoryTypes()
        val scanTime = System.currentTimeMillis()

        val mediaFiles = mutableListOf<FileWrapper>()
        for (type in types) {
            val result = getMediaScannerList(context, type, order, false)
            mediaFiles.addAll(result.first)
        }
        val defaultList = mutableListOf<FileWrapper>()
        val dbFiles = mutableListOf<FileWrapper>()
        val sameFileList = DuplicateFileFinder.findDuplicateFiles(mediaFiles)
        // Each group adds its first file's size times the group size, so two 5 MB copies add 10
        // MB: the whole group, not only the extra copy.
        val wastedBytes = sameFileList.values.sumOf { (it.firstOrNull()?.size ?: 0L) * it.size }
        // Each group of duplicates is preceded by a header entry carrying its MD5
        sameFileList.forEach { (md5, list) ->
            if (list.isNotEmpty()) {
                defaultList.add(FileWrapper(md5).apply { type = TYPE_HEADER })
                SortHelper.sortFiles(list, SORT_TYPE_NORMAL)
                defaultList.addAll(list)
            }
        }
        val files = SortHelper.groupAndSortFiles(defaultList, order)
        // Headers are not stored; scanCached recreates them by grouping rows on fileMd5.
        dbFiles.addAll(files.filter { file -> file.type != TYPE_HEADER })
        saveDateToDb(dbFiles, scanTime)
        return Pair(files, wastedBytes)
    }

    override fun scanCached(context: Context, order: Int): Pair<List<FileWrapper>, Long> {
        val result = logFileWrapperDb(context, getCacheType(), getCategoryType(), order)

        val defaultList = mutableListOf<FileWrapper>()
        var wastedBytes = result.second

        val duplicateFiles = result.first.groupBy {
            it.fileMd5 ?: ""
        }

        duplicateFiles.forEach { fileMd5, list ->
            if (list.size == 1) {
                // A file without duplicates is dropped from the cache
                ClearDatabaseAccessor.getCacheStore()
                    ?.deleteByPathAndType(list[0].path, getCacheType())
                // The lone file's size is taken off the total that was loaded with the cache.
                wastedBytes -= list[0].size
            } else {
                defaultList.add(FileWrapper(fileMd5).apply { type = TYPE_HEADER })
                defaultList.addAll(list)
            }
        }
        return Pair(
            SortHelper.groupAndSortFiles(defaultList, order),
            wastedBytes
        )
    }

    companion object {
        private const val MEDIA_TYPE_FILE = 3
        private const val TYPE_HEADER = 10000
        private const val SORT_TYPE_NORMAL = 9
    }
}
