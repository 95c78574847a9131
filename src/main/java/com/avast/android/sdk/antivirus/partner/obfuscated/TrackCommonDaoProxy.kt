package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

/** The tracking SDK's common store (app ids and app configs), in this process or through its provider. */
interface TrackCommonDaoProxy {
    fun saveAppIds(appIds: AppIds)

    fun queryAppIds(): Array<Long>?

    fun saveAppConfig(appConfig: AppConfig)

    fun saveCustomHead(appConfig: AppConfig)

    fun queryAppConfig(appId: Long): AppConfig?
}
