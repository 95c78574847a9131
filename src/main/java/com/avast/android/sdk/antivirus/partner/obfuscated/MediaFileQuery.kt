/*
 * Computes the total size of files under a storage folder for one numeric category. For most
 * categories it turns the category into a MediaStore content URI plus a SQL selection Bundle and
 * passes both to StorageUtil.getFilesSize. Category 23 goes to StorageUtil.getTrashSize instead.
 * getCategorySize is the public entry: it resolves the folder path, picks the base URI and calls
 * buildCategoryBundle. buildCategoryBundle in turn inlines the MIME lists built by archiveMimeSql
 * and apkAndArchiveMimeSql. The object keeps no mutable state; its URIs and MIME array are fixed
 * when it is initialised.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.text.TextUtils

import com.oplus.phonemanager.clear.utils.StorageUtil

object MediaFileQuery {

    /**
     * Per-type tables on the external volume count images, audio and video, while all other
     * categories use the general files table below.
     */
    private val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    private val audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    private val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val filesUri = MediaStore.Files.getContentUri("external")

    // 常用压缩文件 MIME_TYPE（扫描）
    private val archiveMimeTypes = arrayOf(
        "application/x-7z-compressed",
        "application/rar",
        "application/zip",
        "application/java-archive" // jar
    )

    /**
     * Builds a parenthesised, single-quoted list for an SQL IN clause, e.g.
     * ('application/x-7z-compressed','application/rar','application/zip','application/java-archive').
     * Values are inlined rather than bound, so they must not contain quotes.
     */
    private fun archiveMimeSql(): String {
        val sb = StringBuilder("(")
        val n = archiveMimeTypes.size
        for (i in 0 until n) {
            sb.append("'")
                .append(archiveMimeTypes[i])
                .append("'")
            if (i < n - 1) sb.append(",")
        }
        return sb.append(")").toString()
    }

    /**
     * Label passed to StorageUtil.getFilesSize with the query; codes without a name, such as 26,
     * fall back to their decimal text "26".
     */
    private fun categoryName(category: Int): String {
        return when (category) {
            16 -> "APK"
            1 -> "IMAGE"
            2 -> "AUDIO"
            4 -> "VIDEO"
            3 -> "DOC"
            18 -> "OTHER"
            22 -> "OTHER_FILES"
            else -> category.toString()
        }
    }

    /**
     * Uses the same quoting as archiveMimeSql over five entries: the APK type followed by the four
     * archive types, for the NOT IN test of category 22.
     */
    private  fun apkAndArchiveMimeSql(): String {
        val sb = StringBuilder("(")
        val list = ArrayList<String>().apply {
            add("application/vnd.android.package-archive")
            addAll(archiveMimeTypes)
        }
        val n = list.size
        for (i in 0 until n) {
            sb.append("'").append(list[i]).append("'")
            if (i < n - 1) sb.append(",")
        }
        return sb.append(")").toString()
    }

    /** 构建查询 Bundle：LIKE 前向匹配。 */
    private fun buildCategoryBundle(category: Int, dataPathPrefix: String): Bundle {
        val queryArgs = Bundle()
        // The trailing % makes LIKE a prefix match on the _data path, e.g. "/storage/emulated/0"
        // becomes "/storage/emulated/0%".
        val dirPathLike = "$dataPathPrefix%"

        // Any value not listed gets an empty Bundle, so no selection is applied
        // and every row of the base URI is counted.
        when (category) {
            // APK
            16 -> {
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "mime_type=? AND _data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    arrayOf("application/vnd.android.package-archive", dirPathLike)
                )
            }
            // 压缩文件
            26 -> {
                // The archive MIME list is inlined into the SQL text, so only the path prefix is
                // passed as a bound argument.
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "mime_type IN ${archiveMimeSql()} AND _data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(dirPathLike)
                )
            }
            // 回收站内文件
            23 -> {
                // Counts only rows outside the listed media types that sit under the
                // .FileManagerRecycler folder of the given path, not the whole prefix.
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "mime_type IS NOT NULL AND media_type!=" + FileColumns.MEDIA_TYPE_VIDEO
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_AUDIO
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_IMAGE
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_DOCUMENT
                        + " AND media_type!=10003"
                        + " AND _data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    arrayOf("$dataPathPrefix/.FileManagerRecycler/%")
                )
            }
            // 图片、音频
            1, 2, 18 -> {
                // The selection is path-only; the per-type base URI limits 1 and 2 to images or
                // audio, while 18 queries the general files table and so counts every row under
                // the path.
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "_data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(dirPathLike)
                )
            }
            // 视频
            4 -> {
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "_data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(dirPathLike)
                )
            }
            // 文档
            3 -> {
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "(media_type=" + FileColumns.MEDIA_TYPE_DOCUMENT + " OR media_type=10003"
                        + ") AND _data LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(dirPathLike)
                )
            }
            // 其他文件
            22 -> {
                // Keeps rows left after removing null MIME types, APK and archive types, and each
                // media type counted elsewhere; the second bound argument drops the recycler
                // folder that category 23 covers.
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "mime_type IS NOT NULL AND mime_type NOT IN ${apkAndArchiveMimeSql()}" +
                            " AND media_type!=" + FileColumns.MEDIA_TYPE_VIDEO
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_AUDIO
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_IMAGE
                        + " AND media_type!=" + FileColumns.MEDIA_TYPE_DOCUMENT
                        + " AND media_type!=10003"
                        + " AND _data LIKE ? AND _data NOT LIKE ?"
                )
                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    arrayOf(
                        dirPathLike,
                        // 排除回收站内文件
                        "$dataPathPrefix/.FileManagerRecycler/%"
                    )
                )
            }
        }
        return queryArgs
    }

    /**
     * 根据缓存类别获取文件总大小
     */
    fun getCategorySize(
        context: Context?,
        userId: Int,
        category: Int,
        volumePath: String?
    ): Long {
        // A null or empty volumePath falls back to that user's primary storage, e.g. userId 0
        // gives "/storage/emulated/0"; a non-empty volumePath is used as is.
        val dirPath = if (TextUtils.isEmpty(volumePath)) "/storage/emulated/$userId" else volumePath!!
        // Returns before the path or context is used, so a null context is accepted only for this
        // category.
        if (category == 23) {  // 垃圾缓存
            return StorageUtil.getTrashSize()
        } else {
            // Unsupported codes throw IllegalArgumentException here, before any Bundle is built or
            // query is made.
            val baseUri = when (category) {
                1 -> imageUri
                2 -> audioUri
                4 -> videoUri
                3,
                16,
                18,
                22,
                26 -> filesUri
                else -> throw IllegalArgumentException("not support category")
            }
            val queryArgs = buildCategoryBundle(category, dirPath)
            // context must be non-null for every category except 23, or the !! throws
            // NullPointerException.
            return StorageUtil.getFilesSize(context!!, baseUri, queryArgs, categoryName(category))
        }
    }
}
