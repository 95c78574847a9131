/*
 * Finds videos sitting in the recycle bin, hands them to a single observer, and deletes one such
 * video on request. startScan hands runScan to TaskExecutor, and runScan calls buildVideoInfoList.
 * That method picks a source through getTrashedMediaList: either the gallery's recyclefiles
 * provider or a MediaStore query over trashed rows. Both sources fill a ScanResult2 of
 * MediaFileInfo rows, which are mapped to VideoInfo objects and passed with scanId to
 * onScanFinished. The observer field is the shared state: cancel clears it to suppress delivery,
 * and runScan clears it after one delivery.
 */
package com.oplus.phonemanager.clear.videoclear

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File

/**
 * 扫描回收站中的视频文件
 */
class DeletedVideoScanner(
    private var scanId: Int,
    private var observer: ScanObserver?
) {
    companion object {

        /**
         * Reads the observer once, after the list is built. If cancel has already cleared it, the
         * list is built but dropped. After a delivery it is set to null, so one scanner reports at
         * most once.
         */
        private fun runScan(scanner: DeletedVideoScanner) {
            val videoInfoList: ArrayList<VideoInfo>? = scanner.buildVideoInfoList()
            scanner.observer?.apply {
                onScanFinished(scanner.scanId, videoInfoList)
                scanner.observer = null
            }
        }

        /**
         * Deletes a single trashed video and returns the Long that FileDeleteUtils.deleteFile
         * gives back for its path, or 0 for a null item. After the delete it asks the media
         * scanner to rescan that path so the media database is updated for it. Any exception is
         * logged rather than thrown.
         */
        @JvmStatic
        fun scanFile(context: Context, itemInfo: VideoInfo?): Long {
            if (itemInfo == null) {
                return 0
            }
            // This stays 0 for a null item or when FileDeleteUtils.deleteFile throws. In that case the media scan is
            // not requested either.
            var filterLen: Long = 0
            try {
                val videoPath: String = itemInfo.mPath
                filterLen = FileDeleteUtils.deleteFile(videoPath)
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(itemInfo.mPath),
                    null, null
                )
            } catch (e: Exception) {
                PhoneManagerLog.error("DeletedVideoScanner", "exception : $e")
            }
            return filterLen
        }
    }

    /**
     * Only detaches the observer. A scan already handed to the executor keeps going, and its
     * result is discarded in runScan.
     */
    fun cancel() {
        observer = null
    }

    fun startScan() {
        PhoneManagerLog.debug("DeletedVideoScanner", "startScan")
        // The work is handed to TaskExecutor, so onScanFinished is invoked from whichever thread
        // runs that task.
        TaskExecutor.executeDeprecated { runScan(this) }
    }

    /**
     * Receives the scanId given to the constructor, so a caller running several scanners can tell
     * results apart. The list is null when nothing was found or the query failed.
     */
    interface ScanObserver {
        fun onScanFinished(scanId: Int, videoList: ArrayList<VideoInfo>?)
    }

    /**
     * 构建查询已删除视频的参数
     * 使用 android:query-arg-match-trashed 查询回收站中的文件
     */
    private fun buildTrashedQueryArgs(where: String? = null): Bundle {
        val queryArgs = Bundle()
        // The value 1 is MediaStore's MATCH_INCLUDE, so trashed rows come back alongside untrashed
        // ones; that is why buildListFromCursor still checks is_trashed on each row.
        queryArgs.putInt(
            "android:query-arg-match-trashed",
            1
        )
        // A null or empty where falls back to selecting video rows only, with the media type
        // passed as a bound argument. A custom where replaces that filter entirely and carries no
        // selection arguments.
        if (where == null || where.isEmpty()) {
            queryArgs.putString(
                ContentResolver.QUERY_ARG_SQL_SELECTION,
                "media_type IN ( ? )"
            )
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
            )
        } else {
            queryArgs.putString(
                ContentResolver.QUERY_ARG_SQL_SELECTION,
                where
            )
        }
        return queryArgs
    }

    /**
     * The column order is a contract: buildListFromCursor reads is_trashed at 1, _data at 2,
     * duration at 3 and title at 4 by fixed index, so reordering or inserting a column shifts
     * every read.
     */
    private fun getProjection(): Array<String> {
        return arrayOf(
            MediaStore.Files.FileColumns._ID,
            "is_trashed",
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.TITLE,
        )
    }


    private fun getTrashedMediaList(context: Context): ScanResult2 {
        // A stored flag chooses the source: when it is set, the gallery's recycle provider is read
        // instead of MediaStore. The flag counts as false if it was never written.
        val supportGalleryRecentDelete =
            SharedPreferencesUtil.getValue(context, "isSupportGoAlbumRecentDelete", false) as Boolean
        if (supportGalleryRecentDelete) {
            return getGalleryTrashedList(context)
        } else {
            val projection = getProjection()
            val vedioUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
            var cursor: Cursor? = null
            try {
                val beginTime = System.currentTimeMillis()
                cursor = context.contentResolver.query(
                    vedioUri,
                    projection,
                    buildTrashedQueryArgs(),
                    null
                )
                val result: ScanResult2 = buildListFromCursor(cursor)
                val endTime = System.currentTimeMillis()
                PhoneManagerLog.debug(
                    "DeletedVideoScanner",
                    "getIsTrashedMediaListFromMediaStore list.size = " + result.list.size
                            + " ,cost time = " + (endTime - beginTime)
                )
                return result
            } catch (e: Exception) {
                // Any failure in the query or row reading is logged and falls through to an empty
                // ScanResult2 whose latestTime keeps its Long.MAX_VALUE default. The cursor is
                // closed in finally on both paths.
                PhoneManagerLog.error(
                    "DeletedVideoScanner",
                    "getIsTrashedMediaListFromMediaStore", e
                )
            } finally {
                cursor?.close()
            }
        }
        return ScanResult2()
    }

    private fun buildListFromCursor(cursor: Cursor?): ScanResult2 {
        val result = ScanResult2()
        if (cursor == null) {
            return result
        }
        // An empty cursor returns the default result, so latestTime stays Long.MAX_VALUE. A cursor
        // whose rows are all skipped leaves latestTime at 0 instead.
        if (cursor.count <= 0) {
            PhoneManagerLog.debug(
                "DeletedVideoScanner",
                "getIsTrashedMediaListFromMediaStore cursor.count <= 0"
            )
            return result
        }
        val videoInfoList: MutableList<MediaFileInfo> = mutableListOf()
        var file: File
        // Tracks the smallest positive modification time among kept files, with 0 meaning unset.
        // For times 500, 300 and 0 in that order, the first row sets 500, the second lowers it to
        // 300, and the third is ignored because it is below 1. If the first kept file has time 0,
        // the next file replaces it, since 0 still counts as unset.
        var latestTime: Long = 0
        while (cursor.moveToNext()) {
            val isTrashedIndex: Int = 1
            val isTrashed: Int = cursor.getInt(isTrashedIndex)
            /* is_trashed 为 1 表示在回收站中 */
            if (isTrashed == 1) {
                val dataIndex: Int = 2
                val path: String = cursor.getString(dataIndex)
                file = File(path)
                //跳过已不存在的文件
                if (file.exists()) {
                    // Size and time come from the file on disk, not from MediaStore columns.
                    val size: Long = file.length()
                    val modifiedTime: Long = file.lastModified()
                    val titleIndex: Int = 4
                    val durationIndex: Int = 3
                    val title: String = cursor.getString(titleIndex)
                    val duration: Long = cursor.getLong(durationIndex)
                    val info =
                        MediaFileInfo(path, size, modifiedTime, title, duration)
                    videoInfoList.add(info)
                    // 取最小的有效时间
                    if (latestTime == 0L || (1 <= modifiedTime && modifiedTime < latestTime)) {
                        latestTime = modifiedTime
                    }
                }
            }
        }

        result.latestTime = latestTime
        result.list = videoInfoList
        PhoneManagerLog.debug(
            "DeletedVideoScanner",
            "getIsTrashedMediaListFromMediaStore videoInfoList.size =  " + videoInfoList.size
        )
        return result
    }

    /**
     * One row from either source. modifiedTime holds the file's lastModified on the MediaStore
     * path but the DATE_ADDED column on the gallery path.
     */
    data class MediaFileInfo(
        val path: String,
        val size: Long,
        val modifiedTime: Long,
        val title: String,
        val duration: Long
    ) {
        /**
         * Prints the fields under VideoInfo-style labels such as mPath and mTime rather than this
         * class's own property names.
         */
        override fun toString(): String {
            return "VideoInfo(mPath=$path, mSize=$size, mTime=$modifiedTime, mTitle=$title, mDuration=$duration)"
        }
    }

    /**
     * Holds one scan's rows and earliest time. latestTime defaults to Long.MAX_VALUE, which is
     * what callers get when a query fails or returns nothing, and list defaults to an empty
     * ArrayList.
     */
    class ScanResult2 {
        var latestTime: Long = Long.MAX_VALUE
        var list: List<MediaFileInfo> = ArrayList()
    }

    private fun getGalleryTrashedList(context: Context): ScanResult2 {
        val galleryUri: Uri = TrashClearUtils.GALLERY_URI
        val queryPath: Uri = Uri.withAppendedPath(galleryUri, "recyclefiles")
        // Rows with a null or empty _data are excluded by the query itself. Unlike the MediaStore
        // path, files are not checked for existence, and size comes from the provider's SIZE
        // column.
        val where: String = "_data IS NOT NULL AND _data <> ''"
        val result = ScanResult2()
        // use closes the cursor when the block ends. A null cursor skips the block, so the empty
        // default result is returned.
        context.contentResolver.query(
            queryPath,
            TrashClearUtils.GALLERY_PROJECTION,
            where,
            null,
            null
        )?.use {
            // Column indexes are looked up by name in TrashClearUtils.GALLERY_PROJECTION, so this
            // reader does not depend on that projection's order.
            val sizeIdx = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val pathIdx = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            val titleIdx = it.getColumnIndex(MediaStore.MediaColumns.TITLE)
            val durationIdx = it.getColumnIndex(MediaStore.MediaColumns.DURATION)
            val addIdx = it.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            var latestTime: Long = 0
            val videoInfoList = mutableListOf<MediaFileInfo>()
            while (it.moveToNext()) {
                val path: String = it.getString(pathIdx)
                val size: Long = it.getLong(sizeIdx)
                val modifiedTime: Long = it.getLong(addIdx)
                val title: String = it.getString(titleIdx)
                val duration: Long = it.getLong(durationIdx)
                val info =
                    MediaFileInfo(path, size, modifiedTime, title, duration)
                videoInfoList.add(info)
                // 取最小的有效时间
                if (latestTime == 0L || (1 <= modifiedTime && modifiedTime < latestTime)) {
                    latestTime = modifiedTime
                }
            }
            result.latestTime = latestTime
            result.list = videoInfoList
        }
        PhoneManagerLog.debug(
            "DeletedVideoScanner",
            "getIsTrashedMediaListFromMediaStore gallery list.size = " + result.list.size
        )
        return result
    }

    private fun buildVideoInfoList(): ArrayList<VideoInfo>? {
        val videoInfoResult = getTrashedMediaList(FeatureOption.appContextValue)
        // An empty result yields null rather than an empty list, so observers must treat null as
        // nothing found.
        if (videoInfoResult.list.size > 0) {
            val videoInfoList = ArrayList<VideoInfo>()
            for (index in 0 until videoInfoResult.list.size) {
                val info: MediaFileInfo = videoInfoResult.list[index]
                val videoInfo = VideoInfo()
                // mId is the row's position in this scan, not a database id, so it only identifies
                // an entry within one result list. The same path fills the path, play path and
                // icon path.
                videoInfo.mId = index
                videoInfo.mTitle = info.title
                videoInfo.mPath = info.path
                videoInfo.mPlayPath = info.path
                videoInfo.mIconPath = info.path
                videoInfo.mDuration = info.duration
                videoInfo.mSize = info.size
                videoInfo.mDateAdded = info.modifiedTime
                videoInfoList.add(videoInfo)
            }

            return videoInfoList
        }
        return null
    }
}
