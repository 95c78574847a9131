/*
 * Stores per-app id records and per-app config rows keyed by app_id, with every write and every
 * database read taken under one lock. Each save first queries for a matching row, then either
 * updates chosen columns or inserts the whole entity with conflicts ignored. Saved app ids are
 * also kept in memory so later id queries can skip the database.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.ContentValues
import com.avast.android.sdk.antivirus.partner.obfuscated.DbQueryParams
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackCommonDaoProxy
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import java.util.concurrent.CopyOnWriteArraySet

/**
 * @Description 公共库数据层具体实现
 *
 */
internal class TrackCommonDaoImpl(private val database: TapDatabase) : TrackCommonDaoProxy {

    companion object

    /**
     * Within this instance, holding this lock keeps two saves for the same app_id from both
     * finding no row and both inserting.
     */
    private val lock = Any()
    /**
     * Only saveAppIds adds to this set, and it is copy-on-write, so queryAppIds can read it
     * without the lock.
     */
    private val appIdsCache: CopyOnWriteArraySet<Long> by lazy { CopyOnWriteArraySet<Long>() }

    override fun saveAppIds(appIds: AppIds) {
        synchronized(lock) {
            val result = database.query(
                DbQueryParams(where = "app_id=${appIds.appId}"), AppIds::class.java
            )
            // Any non-null result counts as an existing row, and then only update_time is written,
            // not the other fields of appIds.
            if (result != null) {
                val values = ContentValues()
                values.put("update_time", System.currentTimeMillis())
                database.update(values, "app_id=${appIds.appId}", AppIds::class.java)
            } else {
                appIds.createTime = System.currentTimeMillis()
                appIds.updateTime = appIds.createTime
                database.insert(listOf(appIds), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }

            // The id is cached whether it was inserted or updated, and the set drops duplicates.
            appIdsCache.add(appIds.appId)
        }
    }

    override fun queryAppIds(): Array<Long>? {
        // Once any id has been saved by this instance, the cached ids are returned without reading
        // the database; ids read from the database below are not cached.
        if (appIdsCache.isNotEmpty()) {
            return appIdsCache.toTypedArray()
        }

        synchronized(lock) {
            val appIdsList = database.query(DbQueryParams(), AppIds::class.java)
            return appIdsList?.run {
                appIdsList.map { it.appId }.toTypedArray()
            }
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        synchronized(lock) {
            val result = database.query(
                DbQueryParams(where = "app_id=${appConfig.appId}"),
                AppConfig::class.java)
            if (result != null) {
                val values = ContentValues()

                // A blank customHead keeps the stored header, but channel is always overwritten;
                // e.g. customHead "" with channel "a" updates only channel.
                if (appConfig.customHead.isNotBlank()) {
                    values.put("custom_head", appConfig.customHead)
                }
                values.put("channel", appConfig.channel)

                database.update(values, "app_id=${appConfig.appId}", AppConfig::class.java)
            } else {
                database.insert(listOf(appConfig), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }
        }
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        synchronized(lock) {
            val result = database.query(
                DbQueryParams(where = "app_id=${appConfig.appId}"),
                AppConfig::class.java
                                   )
            if (result != null) {
                val values = ContentValues()
                // Unlike saveAppConfig, this writes custom_head even when blank and leaves channel
                // untouched.
                values.put("custom_head", appConfig.customHead)
                database.update(values, "app_id=${appConfig.appId}", AppConfig::class.java)
            } else {
                database.insert(listOf(appConfig), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }
        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {
        synchronized(lock) {
            val result = database.query(
                DbQueryParams(where = "app_id=$appId"),
                AppConfig::class.java
                                   )
            // Returns the first matching row, and null for both a null and an empty result.
            if (result != null && result.isNotEmpty()) {
                return result[0]
            }
            return null
        }
    }

}
