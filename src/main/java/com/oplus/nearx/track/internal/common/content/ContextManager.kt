/*
 * Keeps one TrackApi per appId in a concurrent map, creating it on first request, and reads the
 * stored appIds from the common database.
 */
package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description:这里为实现多appId的容器
 */
object ContextManager {
    private val trackApiCache = ConcurrentHashMap<Long, TrackApi>()

    @Synchronized
    private fun getOrCreateTrackApi(appId: Long): TrackApi {
        if (trackApiCache[appId] == null) {
            trackApiCache.putIfAbsent(appId, TrackApi(appId))
        }
        return trackApiCache[appId]!!
    }

    fun getTrackApi(appId: Long): TrackApi {
        // A lock-free read comes first, and only a miss takes the synchronized path. There the
        // recheck keeps racing callers from building two TrackApi objects for one appId.
        return trackApiCache[appId] ?: getOrCreateTrackApi(appId)
    }

    fun getTrackApiConfig(appId: Long, callback: (appConfig: AppConfig) -> Unit) {
        getTrackApi(appId).getAppConfig {
            callback(it)
        }
    }

    fun getAppIds(): Array<Long> {
        return TrackCommonDbManager.dao.queryAppIds() ?: emptyArray()
    }

}
