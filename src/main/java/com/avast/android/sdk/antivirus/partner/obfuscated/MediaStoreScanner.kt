/*
 * Queries the media store's video collection, builds a VideoInfo for each row whose file still
 * exists, reports it to the listener, and files it under screen recordings or gallery by its path.
 * Each category keeps its videos and a running size and count. onScanFinished is called after the
 * query, even when the query throws, with whatever was gathered.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.MediaStore
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.videoclear.data.VideoCategory
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File

/**
 * Reads the videos that the media store holds and sorts them into the screen recordings and the
 * gallery's other videos, for the video cleanup.
 */
class MediaStoreScanner {

    /**
     * Runs on the caller's thread; scanId is only passed on to the log and to onScanFinished.
     */
    fun startScan(scanId: Int, listener: MediaStoreListener) {
        val context = FeatureOption.appContextValue
        val screenRecords = VideoCategory().apply {
            mId = SCREEN_RECORD_ID
            mName = context.getString(R.string.clear_video_screen_record_title)
            mVideoInfoList = ArrayList()
        }
        val gallery = VideoCategory().apply {
            mId = GALLERY_ID
            mName = context.getString(R.string.clear_video_gallery_category)
            mVideoInfoList = ArrayList()
        }
        val projection = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED
        )
        runCatching {
            // A null cursor yields no videos, and `use` closes the cursor. Column indexes follow
            // the projection: 0 id, 1 path, 2 title, 3 size, 4 duration, 5 date added.
            context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(1) ?: continue
                    // Rows still listed for a deleted file are skipped, so counts and sizes match
                    // the files on disk.
                    if (!File(path).exists()) continue
                    val info = VideoInfo().apply {
                        mId = cursor.getInt(0)
                        mPath = path
                        mPlayPath = path
                        // Without a title, "/sdcard/DCIM/a.mp4" gets "a.mp4".
                        mTitle = cursor.getString(2) ?: File(path).name
                        mSize = cursor.getLong(3)
                        mDuration = cursor.getLong(4)
                        // The media store keeps seconds; the video lists sort by milliseconds.
                        mDateAdded = cursor.getLong(5) * 1000
                    }
                    // The listener hears the video before its mParentId is set.
                    listener.onVideoFound(info)
                    val category = if (isScreenRecord(path)) screenRecords else gallery
                    info.mParentId = category.mId
                    category.addVideoInfo(info)
                    // Sizes add up per category: videos of 10 and 5 bytes give 15.
                    category.mTotalSize += info.mSize
                    category.mTotalCount++
                }
            }
        }.onFailure { PhoneManagerLog.warn(TAG, "startScan $scanId: $it") }
        listener.onScanFinished(scanId, screenRecords, gallery)
    }

    /**
     * This is a case-insensitive substring match with slashes on both sides, so
     * ".../DCIM/ScreenRecorder/x.mp4" matches but a file named "Screenrecorder.mp4" does not.
     */
    private fun isScreenRecord(path: String): Boolean =
        SCREEN_RECORD_DIRS.any { path.contains(it, ignoreCase = true) }

    companion object {
        private const val TAG = "MediaStoreScanner"
        private const val SCREEN_RECORD_ID = 2147483645
        private const val GALLERY_ID = 2147483643
        private val SCREEN_RECORD_DIRS = listOf("/Screenrecorder/", "/Screenrecords/", "/Screen recordings/")
    }
}
