/*
 * Routes app id and app config storage through ContentResolver.call on the track provider
 * authority, using method names that match the DAO methods. Writes send the entity as a JSON
 * string inside a Bundle. Reads unpack a long array or a JSON string from the returned Bundle.
 * Every call catches any throwable and logs it at debug level, so failed writes go unnoticed by
 * the caller and failed reads return null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

/**
 * Forwards the track common DAO calls to the track content provider via [android.content.ContentResolver.call].
 */
internal class TrackCommonDaoRemoteProxy(private val context: Context) :
    TrackCommonDaoProxy {

    override fun saveAppIds(appIds: AppIds) {
        try {
            // The returned Bundle is ignored, so the caller never learns whether the provider
            // stored the ids.
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "saveAppIds",
                null,
                Bundle().apply {
                    putString(
                        "appIds",
                        AppIds.toJson(appIds).toString()
                    )
                }
            )
        } catch (ex: Throwable) {
            LogHelper.getLogger().debug(
                TAG,
                "saveAppIds: error=$ex"
            )
        }
    }

    override fun queryAppIds(): Array<Long>? {
        return try {
            // The result is null when the provider returns no Bundle or the Bundle has no
            // appIdsArray; otherwise the primitive array is boxed into an Array<Long>.
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "queryAppIds",
                null,
                null
            )?.getLongArraySafely("appIdsArray")?.toTypedArray()
        } catch (ex: Throwable) {
            LogHelper.getLogger().debug(
                TAG,
                "queryAppIds: error=$ex"
            )
            null
        }
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        try {
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "saveAppConfig",
                null,
                Bundle().apply {
                    putString(
                        "appConfig",
                        AppConfig.toJson(appConfig).toString()
                    )
                }
            )
        } catch (ex: Throwable) {
            LogHelper.getLogger().debug(
                TAG,
                "saveAppConfig: error=$ex"
            )
        }
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        try {
            // This uses the same appConfig key as saveAppConfig, so only the method name tells the
            // provider which operation to run.
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "saveCustomHead",
                null,
                Bundle().apply {
                    putString(
                        "appConfig",
                        AppConfig.toJson(appConfig).toString()
                    )
                }
            )
        } catch (ex: Throwable) {
            LogHelper.getLogger().debug(
                TAG,
                "saveCustomHead: error=$ex"
            )
        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {
        return try {
            // A null result covers a missing config, an absent Bundle and a failed call alike, so
            // callers cannot tell these cases apart.
            context.contentResolver.call(
                TrackProviderUri.getAuthorityUri(),
                "queryAppConfig",
                null,
                Bundle().apply { putLong("appId", appId) }
            )?.getStringSafely("appConfig")?.let {
                AppConfig.fromJson(it)
            }
        } catch (ex: Throwable) {
            LogHelper.getLogger().debug(
                TAG,
                "queryAppConfig: error=$ex"
            )
            null
        }
    }

    companion object {
        const val TAG = "TrackCommonDaoRemoteProxy"
    }
}
