/*
 * Stores and reads apk_cache rows through Room's raw helper rather than generated queries.
 * insertAll turns each folder's APK list into a JSON array string. It writes every row in one
 * transaction. getAll reads each row back and parses that string into a list again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import org.json.JSONArray

/** The apk_cache table in the virus database; a folder's APK list is stored as a JSON array. */
class ApkCacheDaoImpl(private val db: RoomDatabase) : ApkCacheDao {

    override fun insertAll(caches: List<ApkCache>) {
        // Inside runInTransaction, an exception from any insert rolls back the whole batch, so a
        // partly written walk is never kept.
        db.runInTransaction {
            caches.forEach {
                val values = ContentValues().apply {
                    put("dir", it.dir)
                    put("apk_list", JSONArray(it.apkList).toString())
                    put("scan_time", it.scanTime)
                }
                // CONFLICT_REPLACE lets a row that clashes with an existing one overwrite it, so
                // rewriting a folder replaces its old list.
                db.openHelper.writableDatabase.insert("apk_cache", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
        }
    }

    override fun getAll(): List<ApkCache> = db.query("select * from apk_cache", null).use { c ->
        val list = ArrayList<ApkCache>()
        while (c.moveToNext()) {
            val apks = JSONArray(c.getString(c.getColumnIndexOrThrow("apk_list")))
            list.add(
                ApkCache(
                    c.getString(c.getColumnIndexOrThrow("dir")),
                    List(apks.length()) { apks.getString(it) },
                    c.getLong(c.getColumnIndexOrThrow("scan_time"))
                )
            )
        }
        list
    }
}
