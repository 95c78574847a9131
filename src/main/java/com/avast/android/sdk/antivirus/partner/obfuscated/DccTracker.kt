package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import org.json.JSONObject

/** The tracker the DCC SDK reports its scene events through: the tracking SDK's app id (the first one started). */
class DccTracker private constructor() {

    /** Tracks one event of eventGroup with params as its properties. */
    fun track(eventGroup: String, eventId: String, params: Map<String, String>) {
        TrackApi.getInstance(TrackConfig.appId).track(eventGroup, eventId, JSONObject(params))
    }

    companion object {
        private val instance = DccTracker()

        @JvmStatic
        fun getInstance(): DccTracker = instance
    }
}
