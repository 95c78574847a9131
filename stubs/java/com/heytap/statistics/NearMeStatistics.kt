// Stand-in for the maker's statistics SDK: each reported event goes to the tracking SDK under the same app id (registered there with named placeholder keys), which stores it and uploads it to that app id's hosts.
package com.heytap.statistics

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.heytap.statistics.event.BaseEvent
import com.heytap.statistics.event.CustomEvent
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject

object NearMeStatistics {
    private const val TAG = "NearMeStatistics"

    /** The statistics service's keys of an app are not part of this source; these name them. */
    private const val APP_KEY = "STATISTICS_APP_KEY_PLACEHOLDER"
    private const val APP_SECRET = "STATISTICS_APP_SECRET_PLACEHOLDER"

    /** A custom event is tracked as its category and id, with its values as properties. */
    @JvmStatic
    fun onBaseEvent(context: Context, appId: Int, event: BaseEvent) {
        Log.d(TAG, "app $appId (${context.packageName}): $event")
        if (event is CustomEvent) {
            if (!TrackConfig.hasContext()) TrackConfig.setContext(context.applicationContext ?: context)
            val api = TrackApi.getInstance(appId.toLong())
            synchronized(this) {
                if (api.getAppKey().isEmpty()) api.init(TrackApi.Config(APP_KEY, APP_SECRET))
            }
            api.track(event.category, event.eventId, JSONObject(event.values))
        }
    }

    /** Whether the statistics switch is on: this stand-in has no switch, it is on. */
    @JvmStatic
    fun isSwitchOn(context: Context): Boolean = true
}
