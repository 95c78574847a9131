/*
 * Serves the common track storage to callers through the provider call method, which maps a method
 * name to one DAO operation. Inputs arrive in the extras Bundle as a long or a JSON string, are
 * parsed into AppConfig or AppIds, and go to the DAO from TrackCommonDbManager. Query results
 * return as a Bundle, while the standard insert, update, delete, query and getType entry points do
 * nothing.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackCommonDaoProxy
import com.avast.android.sdk.antivirus.partner.obfuscated.getLongSafely
import com.avast.android.sdk.antivirus.partner.obfuscated.getStringSafely
import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import org.json.JSONException

/**
 * @Description 数据提供对外接口
 *
 */
internal class TrackCommonProvider : BaseStorageProvider() {

    /**
     * Fetched on first use, so the DAO is looked up only when call first reaches a handler that
     * uses it.
     */
    private val commonDao: TrackCommonDaoProxy by lazy { TrackCommonDbManager.dao }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        try {
            // Unknown method names give null, and every handler also gives null when its input is
            // missing.
            return when (method) {
                "queryAppIds" -> queryAppIds()
                "saveAppConfig" -> saveAppConfig(extras)
                "saveAppIds" -> saveAppIds(extras)
                "queryAppConfig" -> queryAppConfig(extras)
                "saveCustomHead" -> saveCustomHead(extras)
                else -> null
            }
        } catch (t: Throwable) {
            // Any Throwable from parsing, JSON building or the DAO is logged and becomes a null
            // reply, so a caller cannot tell failure from an empty result.
            LogHelper.getLogger().debug(
                TAG,
                "call: method=$method, exception=$t"
            )
            return null
        }
    }

    @Throws(JSONException::class)
    private fun queryAppConfig(extras: Bundle?): Bundle? {
        // A missing Bundle returns null before the DAO is touched.
        extras ?: return null

        val appId = extras.getLongSafely("appId")
        LogHelper.getLogger().debug(
            TAG,
            "queryAppConfig: appId=$appId"
        )

        val appConfig = commonDao.queryAppConfig(appId)
        // With no matching row the method returns null; otherwise the config is serialized to JSON
        // under the key "appConfig".
        appConfig?.run {
            val result = AppConfig.toJson(appConfig).toString()

            LogHelper.getLogger().debug(
                TAG,
                "queryAppConfig: result=$result"
            )

            return Bundle().apply {
                putString("appConfig", result)
            }
        }

        return null
    }

    private fun queryAppIds(): Bundle? {
        val result = commonDao.queryAppIds()
        if (result != null) {
            LogHelper.getLogger().debug(
                TAG,
                "queryAppIds: result=$result"
            )

            return Bundle().apply {
                // The boxed Array<Long> becomes a primitive long array, stored under
                // "appIdsArray".
                putLongArray("appIdsArray", result.toLongArray())
            }
        }

        return null
    }

    private fun saveAppConfig(extras: Bundle?): Bundle? {
        extras ?: return null

        // A missing string, or JSON for which fromJson gives null, is skipped without saving.
        val appConfigJson = extras.getStringSafely("appConfig")

        appConfigJson?.run {
            LogHelper.getLogger().debug(
                TAG,
                "saveAppConfig: appConfigJson=$appConfigJson"
            )
            val appConfig = AppConfig.fromJson(appConfigJson)
            appConfig?.run {
                commonDao.saveAppConfig(appConfig)
            }
        }

        // Save handlers return null whether or not anything was written.
        return null
    }

    private fun saveAppIds(extras: Bundle?): Bundle? {
        extras ?: return null

        val appIdsJson = extras.getStringSafely("appIds")

        appIdsJson?.run {
            LogHelper.getLogger().debug(
                TAG,
                "saveAppIds: appIdsJson=$appIdsJson"
            )
            val appIds = AppIds.fromJson(appIdsJson)
            appIds?.run {
                commonDao.saveAppIds(appIds)
            }
        }

        return null
    }

    private fun saveCustomHead(extras: Bundle?): Bundle? {
        extras ?: return null

        val appConfigJson = extras.getStringSafely("appConfig")

        appConfigJson?.run {
            LogHelper.getLogger().debug(
                TAG,
                "saveCustomHead: appConfigJson=$appConfigJson"
            )
            // Same "appConfig" key as saveAppConfig, but the DAO call here writes custom_head even
            // when blank.
            val appConfig = AppConfig.fromJson(appConfigJson)
            appConfig?.run {
                commonDao.saveCustomHead(appConfig)
            }
        }

        return null
    }

    /**
     * Data moves only through call, so these overrides return null or 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    companion object {
        private const val TAG = "TrackCommonProvider"
    }
}
