/*
 * Works out the durations of saved videos and turns one package's OpVideoInfo list into a
 * VideoCategory. buildVideoCategory takes each duration from durationCache when allowed and
 * otherwise calls getDuration. getDuration handles m3u8 save types by adding up the #EXTINF
 * entries of the first .m3u8 path. For everything else it adds up MediaMetadataRetriever durations
 * through extractVideoDuration. Retriever work runs inside useRetriever, which logs any failure
 * and releases the retriever in a finally block.
 */
package com.oplus.phonemanager.clear.sdkop

import android.content.Context
import android.media.MediaMetadataRetriever
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.clear.videoclear.data.VideoCategory
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo
import java.io.File
import java.io.IOException

object OpVideoUtils {
    private const val TAG = "OpVideoUtils"

    fun getVideoDuration(retriever: MediaMetadataRetriever, path: String): Long {
        return readDurationMs(retriever, path)
    }

    /**
     * 读取视频的时长并返回毫秒（ms）。
     */
    private fun readDurationMs(retriever: MediaMetadataRetriever, path: String): Long {
        retriever.setDataSource(path)
        // A missing duration becomes "0". A non-numeric value makes toLong throw
        // NumberFormatException, which useRetriever catches.
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
        return time.toLong()
    }

    /**
     * 获取视频时长（毫秒）：对于M3U8视频，解析其中第一个M3U8文件；其他视频文件使用[MediaMetadataRetriever]获取视频时长（毫秒）。
     */
    fun getDuration(opVideoInfo: OpVideoInfo): Long {
        // Only the first descPaths entry ending in .m3u8 is parsed, and its result is returned at
        // once, including 0 after an IOException. If no entry matches, or descPaths is null, the
        // retriever is used instead.
        if (opVideoInfo.saveType == "m3u8" || opVideoInfo.saveType == "m3u8_list") {
            opVideoInfo.descPaths?.forEach {
                if (isM3u8File(it)) {
                    return try {
                        parseM3u8Duration(it)
                    } catch (e: IOException) {
                        PhoneManagerLog.error(TAG, "parseM3u8Duration exception:$e")
                        0L
                    }
                }
            }
        }

        return extractVideoDuration(opVideoInfo)
    }

    fun parseM3u8Duration(m3u8FilePath: String): Long {
        var duration: Long = 0
        // readLines loads the whole file and throws IOException if it can't be read. Each #EXTINF
        // value is in seconds and is turned into whole milliseconds: "#EXTINF:9.5," adds 9500. A
        // value that can't be parsed adds 0.
        File(m3u8FilePath).readLines().forEach { line ->
            if (line.startsWith("#EXTINF:")) {
                val text = line.substringAfter("#EXTINF:").substringBefore(",")
                val seconds = text.toFloatOrNull() ?: 0F
                duration += (seconds * 1000).toLong()
            }
        }
        return duration
    }

    fun extractVideoDuration(opVideoInfo: OpVideoInfo): Long {
        var duration = 0L
        // When videoPaths is null, only groupPath is measured. If measuring any one path throws,
        // nothing is assigned and duration stays 0.
        useRetriever(MediaMetadataRetriever()) { retriever ->
            duration = opVideoInfo.videoPaths?.sumOf { getVideoDuration(retriever, it) }
                ?: getVideoDuration(retriever, opVideoInfo.groupPath)
        }

        return duration
    }

    fun buildVideoCategory(
        context: Context,
        pkgName: String,
        videoList: MutableList<OpVideoInfo>,
        durationCache: Map<String, Long>?
    ): VideoCategory {
        val category = VideoCategory()
        category.mName = PackageUtils.getAppLabel(context, pkgName)

        val videoInfoList = arrayListOf<VideoInfo>()
        videoList.forEachIndexed { index, opVideoInfo ->
            val videoInfo = VideoInfo()
            // mId is the video's position in videoList.
            videoInfo.mId = index
            val time = System.currentTimeMillis()
            // When durationCache is null, the duration is always measured. Cache keys are
            // lowercase groupPaths, and a cache miss also falls back to getDuration.
            val cachedDuration = if (!opVideoInfo.isInSandbox && durationCache != null) {
                // 沙盒内视频暂不缓存时长
                durationCache[opVideoInfo.groupPath.lowercase()]
            } else {
                null
            }
            videoInfo.mDuration = cachedDuration ?: getDuration(opVideoInfo)
            PhoneManagerLog.debugLazy(TAG) { "getVideoCategory  extractVideoDuration for ${StringUtils.maskPath(opVideoInfo.groupPath)}, from ${StringUtils.mask(pkgName)}, cost ${System.currentTimeMillis() - time}ms" }

            if (videoInfo.mTitle == null) {
                // The title is the part after the last separator, so /a/b/clip.mp4 gives clip.mp4.
                videoInfo.mTitle = opVideoInfo.groupPath.substringAfterLast(File.separator)
            }
            videoInfo.mPath = opVideoInfo.groupPath
            videoInfo.mPlayPath = opVideoInfo.playPath
            videoInfo.mIconPath = opVideoInfo.iconPath
            videoInfo.mHitPath = opVideoInfo.iconPath
            videoInfo.mSize = opVideoInfo.size
            videoInfo.mPackageName = pkgName
            videoInfo.mSource = pkgName
            videoInfo.mIsInSandbox = opVideoInfo.isInSandbox
            videoInfo.mDateAdded = opVideoInfo.dateAdded
            videoInfoList.add(videoInfo)
        }
        category.mVideoInfoList = videoInfoList
        category.mTotalCount = videoInfoList.size
        // The total is the sum of the sizes of the VideoInfo entries built above.
        category.mTotalSize = category.mVideoInfoList.sumOf { it.mSize }
        return category
    }

    private fun isM3u8File(path: String): Boolean {
        // Only the file name is checked, and the check is case-sensitive, so "X.M3U8" does not
        // match.
        return path.substringAfterLast(File.separator).endsWith(".m3u8")
    }

    private fun useRetriever(
        retriever: MediaMetadataRetriever,
        block: (MediaMetadataRetriever) -> Unit
    ) {
        // Any Exception from block is logged and ignored, so callers keep their default values.
        // release still runs in finally, and an IOException from release is logged as well.
        try {
            block(retriever)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "useRetriever exception:$e")
        } finally {
            try {
                retriever.release()
            } catch (e : IOException) {
                PhoneManagerLog.error(TAG, "useRetriever release exception:$e")
            }
        }
    }
}
