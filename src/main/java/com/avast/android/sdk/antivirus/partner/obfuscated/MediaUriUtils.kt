package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The media store's content URI of a file by its path, or null when the media store does not hold
 * it.
 */
object MediaUriUtils {

    @JvmStatic
    fun getVideoUri(context: Context, path: String): Uri? =
        findUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path)

    @JvmStatic
    fun getFileUri(context: Context, path: String): Uri? =
        findUri(context, MediaStore.Files.getContentUri("external"), path)

    private fun findUri(context: Context, collection: Uri, path: String): Uri? = runCatching {
        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(path),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) ContentUris.withAppendedId(collection, cursor.getLong(0)) else null
        }
    }.getOrNull()
}
