package com.oplus.phonemanager.clear

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.RandomAccessFile
import java.net.URLConnection
import org.robolectric.Robolectric

/**
 * The phone's media store for the files table, as Android's media provider keeps it: the files
 * that a test puts in shared storage, queried with the caller's own selection (SQL) and order.
 */
class MediaFiles : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? =
        if (uri.path?.contains("/file") == true) db!!.query("files", projection, selection, args, null, null, sort) else null

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        private var db: SQLiteDatabase? = null

        /** Writes each file (path under the storage root, bytes) and lists it in the store. */
        fun put(vararg files: Pair<String, Long>): List<File> {
            val base = SQLiteDatabase.create(null)
            base.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER)")
            db = base
            val written = files.map { (path, bytes) ->
                File(Environment.getExternalStorageDirectory(), path).apply {
                    parentFile!!.mkdirs()
                    // Sparse, so large files take no room on the test machine's disk.
                    RandomAccessFile(this, "rw").use { it.setLength(bytes) }
                    base.insert("files", null, ContentValues().apply {
                        put("_data", absolutePath)
                        put("_display_name", name)
                        put("_size", bytes)
                        put("mime_type", URLConnection.guessContentTypeFromName(name))
                        put("media_type", 0)
                        put("date_added", lastModified() / 1000)
                        put("date_modified", lastModified() / 1000)
                    })
                }
            }
            Robolectric.buildContentProvider(MediaFiles::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
            return written
        }
    }
}
