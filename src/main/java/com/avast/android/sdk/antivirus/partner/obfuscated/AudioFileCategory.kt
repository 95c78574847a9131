/*
 * Supplies the audio category settings to the shared CategoryBase scanning code: category 2, cache
 * key "type_audio", and a projection of path, size and duration columns from
 * MediaStore.Audio.Media. scanCached passes both the cache key and the category, while scanFresh
 * passes only the category and the sort.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.provider.MediaStore
import com.oplus.phonemanager.clear.category.data.FileWrapper

/**
 * 音频分类清理
 */
object AudioFileCategory: CategoryBase() {

    /**
     * 查询文件的类型
     */
    override fun getCategoryType(): Int = 2

    /**
     * 要筛选的缓存类型
     *
     * @return         缓存类型
     */
    override fun getCacheType(): String = "type_audio"

    /**
     * 需要查询的文件字段 (fileProjection)
     */
    override fun getProjection(): Array<String> = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION)

    override fun scanCached(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return logFileWrapperDb(context, getCacheType(), getCategoryType(), sort)
    }

    override fun scanFresh(context: Context, sort: Int): Pair<List<FileWrapper>, Long> {
        return getMediaScannerList(context, getCategoryType(), sort)
    }
}
