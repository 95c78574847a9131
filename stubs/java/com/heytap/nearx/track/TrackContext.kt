// Stand-in for the maker's tracking SDK: the tracker of one app id; there is no tracking server here, so committed events are only logged.
package com.heytap.nearx.track

import android.util.Log
import com.heytap.nearx.track.event.TrackEvent
import java.util.concurrent.ConcurrentHashMap

class TrackContext private constructor(val appId: Long) {

    fun track(event: TrackEvent) {
        Log.d("TrackContext", "app $appId: $event")
    }

    companion object {
        private val contexts = ConcurrentHashMap<Long, TrackContext>()

        @JvmStatic
        fun get(appId: Long): TrackContext = contexts.getOrPut(appId) { TrackContext(appId) }
    }
}
