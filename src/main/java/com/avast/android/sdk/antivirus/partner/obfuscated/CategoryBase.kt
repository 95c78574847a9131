/*
 * Lists the files of one media category, either from the MediaStore or from the database cache of
 * an earlier scan. getFileList is the entry point: under a per-instance lock it calls the
 * subclass's scanCached or scanFresh, and startScan always takes the fresh path.
 * getMediaScannerList queries the content resolver and filters rows into FileWrapper objects, then
 * saveDateToDb replaces this category's cached rows and records when the scan finished.
 * logFileWrapperDb reads those rows back. Subclasses supply the cache key and category type, and
 * may widen the projection, the package lookup and the exclusion rules.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.provider.MediaStore.MediaColumns
import android.text.TextUtils
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor

abstract class CategoryBase
{
    protected abstract fun getCacheType(): String
    protected abstract fun getCategoryType(): Int

    // Guards getFileList so two scans on the same instance never overlap; each instance has its
    // own lock.
    private val lock = Any()

    abstract fun scanCached(context: Context, sort: Int): Pair<List<FileWrapper>, Long>
    abstract fun scanFresh(context: Context, sort: Int): Pair<List<FileWrapper>, Long>


    // Rebuilds the list from cached rows of cacheType and skips files that are now excluded, so
    // deleted or emptied files drop out and their size is not counted. An exception ends the read
    // and is logged, and the rows gathered so far are returned. A missing store gives an empty
    // list and a size of 0.
    fun logFileWrapperDb(
        context:Context,
        cacheType: String,
        categoryType: Int,
        sort: Int,

    ): Pair<List<FileWrapper>, Long>
    {
        val fileList = ArrayList<FileWrapper>()
        var totalSize: Long = 0
        runCatching {
            val documentCacheDao = ClearDatabaseAccessor.getCacheStore()
            documentCacheDao?.queryByType(cacheType)
                ?.forEach { info ->
                    val file = createFileWrapper(info.path, info.categoryType)
                    if (!isExcluded(file)) {
                        // The size comes from the cached row, not from the file on disk.
                        file.size = info.size
                        file.date = StorageAndTimeUtils.formatDate(info.modifiedTime)
                        // A null cached duration is formatted as zero.
                        file.duration = StorageAndTimeUtils.formatDuration(info.duration ?: 0L, true)
                        file.src = StorageAndTimeUtils.getVolumeName(info.path)
                        file.fileMd5 = info.fileMd5
                        file.pkgName = info.pkgName

                        totalSize += info.size
                        fileList.add(file)
                    }
                }
        }.exceptionOrNull()?.let {
            PhoneManagerLog.warn("BaseMediaScanner", "getDataFromDB throw:$it")
        }
        PhoneManagerLog.debug("BaseMediaScanner","getDataFromDB totalSize="+totalSize+", type = "+getCacheType())
        return Pair(fileList, totalSize)
    }

    // Open so a subclass can return its own wrapper; both the database read and the MediaStore
    // scan build their files through it.
    open fun createFileWrapper(path: String, categoryType: Int) = FileWrapper(path, categoryType)

    // These are the columns getMediaScannerList reads; a file's duration is read only when a
    // subclass adds MediaColumns.DURATION here, otherwise it is 0.
    protected open fun getProjection():Array<String>
    {
        return arrayOf(MediaColumns.DATA,MediaColumns.SIZE)
    }

    // True for a wrapper whose type is 2, a missing file, a zero-length file or a hidden file;
    // both read paths apply it.
    fun isExcluded(file: FileWrapper):Boolean
    {
        return file.type == 2
                || !file.exists() || file.length() == 0L
                || file.isHidden()
    }

    // An extra per-category filter, applied only in the MediaStore scan; the default keeps every
    // file.
    protected open fun isExcludedByType(file: FileWrapper,categoryType: Int) = false

    // Replaces this category's cache with files, then records a CacheStateInfo whose costTime is
    // the time since startTime; for example, startTime 1000 and a finish at 4500 give 3500.
    fun saveDateToDb(
        files: List<FileWrapper>,
        startTime: Long
    ) {
        // For a duration of "01:02:03" the fold gives (1*60+2)*60+3 = 3723 seconds, stored as
        // 3723000; a part that is not a number counts as 0, and so does an empty string.
        val dataList = mutableListOf<DocumentCacheInfo>().apply {
            files.forEach { file ->
                add(
                    DocumentCacheInfo(
                        cacheType = getCacheType(),
                        displayName = file.title,
                        categoryType = getCategoryType(),
                        path = file.path,
                        size = file.size,
                        // The wrapper keeps the duration only as its shown "hh:mm:ss"; its seconds read back the same.
                        duration = file.duration.split(":").fold(0L) { secs, part -> secs * 60 + (part.toLongOrNull() ?: 0L) } * 1000,
                        modifiedTime = file.lastModified(),
                        fileMd5 = file.fileMd5,
                        pkgName = file.pkgName
                    )
                )
            }
        }

        val documentCacheDao = ClearDatabaseAccessor.getCacheStore()
        documentCacheDao?.apply {
            // Old rows of this type are removed first, so a file that is gone since the last scan
            // does not stay in the cache.
            clearType(getCacheType())
            // Rows are saved in chunks of 500, so 1200 files go as 500, 500 and 200. A failed
            // chunk is logged and the later chunks are still saved, which can leave the cache
            // partial.
            dataList.chunked(500).forEach { list ->
                runCatching {
                    save(list)
                }.exceptionOrNull()?.let {
                    PhoneManagerLog.error("BaseMediaScanner", "addDocumentCacheInfo: error", it)
                }
            }
        }

        // The finish time is saved whether or not every chunk above was stored.
        ClearDatabaseAccessor.getCacheDao()?.apply {
            val curTime = System.currentTimeMillis()
            val info = CacheStateInfo(
                cacheType = getCacheType(),
                scanFinishedTime = curTime,
                costTime = curTime - startTime
            )
            PhoneManagerLog.debugLazy("BaseMediaScanner") {
                "saveDateToDb addCacheStateInfo for ${getCacheType()}"
            }
            saveInfo(info)
        }
    }

    companion object
    {

    }

    // Uses the cached list only when FeatureToggle reports this cache type valid and isUseCache is
    // true; otherwise it scans afresh. The choice and the scan both run under lock, so a caller
    // waits for any scan already running on this instance.
    fun getFileList(context: Context,sort: Int = -1, isUseCache: Boolean = true): Pair<List<FileWrapper>, Long> {
        val result = synchronized(lock) {
            val result = if (FeatureToggle.isCacheValid(getCacheType()) && isUseCache) {
                scanCached(context,sort)
            } else {
                scanFresh(context, sort)

            }
            PhoneManagerLog.debug("BaseMediaScanner","getCategoryType="+getCategoryType()+", total="+result.second)
            result
        }

        return result
    }

    /**
     * The background scan of this category: scans the files afresh and keeps them in the cache
     * that later pages read.
     */
    fun startScan(context: Context, sort: Int = -1) {
        getFileList(context, sort, false)
    }

    // By default every scanned file gets a null package name; a subclass may resolve one from the
    // path.
    protected open fun getPkgName(context: Context,path: String):String?
    {
        return null
    }

    // Returns the kept files with the sum of their MediaStore sizes, and by default also refreshes
    // the cache.
    fun getMediaScannerList(context: Context,categoryType: Int,sort: Int, saveToDb: Boolean = true): Pair<List<FileWrapper>, Long>
    {
        PhoneManagerLog.info("BaseMediaScanner","scanMediaFiles, cacheType: "+getCacheType()+", sort = " + sort)
        val timeStart = System.currentTimeMillis()
        var total = 0L
        val res = mutableListOf<FileWrapper>()

        val uri = MediaSelections.getContentUri(categoryType)
        val selection = MediaSelections.buildSelection(categoryType)
        val selectionArg = MediaSelections.getPathsForType(categoryType)
        val projection = getProjection()

        val error = runCatching {
            // Largest files come first, by the MediaStore size column.
            val sortOrder = "_size DESC"
            context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArg,
                sortOrder
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(
                        cursor.getColumnIndex(MediaColumns.DATA)
                    )
                    val sizeIndex = cursor.getColumnIndex(MediaColumns.SIZE)
                    val size = cursor.getLong(sizeIndex)
                    val durationTime = if (projection.contains(MediaColumns.DURATION))
                        cursor.getLong(cursor.getColumnIndex(MediaColumns.DURATION)) else 0

                    // Empty paths, and paths that FileClassifier.isInStoragePath accepts, are
                    // skipped before any wrapper is built.
                    if(TextUtils.isEmpty(path) || FileClassifier.isInStoragePath(path))
                    {
                        continue
                    }

                    val file = createFileWrapper(path, categoryType)

                    if (isExcluded(file) || isExcludedByType(file,categoryType)) continue
                    // 类别8中跳过分类码为4的文件
                    if(categoryType == 8 && FileClassifier.getCategoryCode(path) == 4)
                    {
                        continue
                    }

                    // The MediaStore size is both stored and summed, rather than the file's length
                    // on disk.
                    file.size = size
                    file.date = StorageAndTimeUtils.formatDate(file.lastModified())
                    file.duration = StorageAndTimeUtils.formatDuration(durationTime, true)
                    file.src = StorageAndTimeUtils.getVolumeName(file.absolutePath)
                    file.pkgName = getPkgName(context, path)

                    res.add(file)
                    total += size
                }
            }
        }.exceptionOrNull()

        // After a failed query the partial list is returned without calling saveDateToDb, so the
        // cache from the last full scan is not cleared or replaced.
        if (error != null) {
            PhoneManagerLog.warn("BaseMediaScanner", "scanMediaFiles throw:$error")
            return Pair(res, total)
        }

        // When saveToDb is false, callers get the list without touching the cache or its finish
        // time.
        if(saveToDb)
            saveDateToDb(res,timeStart)

        return Pair(res,total)
    }
}
