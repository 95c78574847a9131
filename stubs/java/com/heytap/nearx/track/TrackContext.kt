// Stand-in for the maker's tracking SDK API: the tracker of one app id; committed events go to the in-tree tracking SDK (TrackApi) of that app id.
package com.heytap.nearx.track

import android.util.Log
import com.heytap.nearx.track.event.TrackEvent
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class TrackContext private constructor(val appId: Long) {

    fun track(event: TrackEvent) {
        Log.d("TrackContext", "app $appId: $event")
        TrackApi.getInstance(appId).track(event.eventType, event.eventId, JSONObject(event.values()))
    }

    companion object {
        private val contexts = ConcurrentHashMap<Long, TrackContext>()

        @JvmStatic
        fun get(appId: Long): TrackContext = contexts.getOrPut(appId) { TrackContext(appId) }
    }
}
