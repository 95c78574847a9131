// Stand-in for the maker's statistics SDK: there is no statistics server here, so reported events are only logged.
package com.heytap.statistics

import android.content.Context
import android.util.Log
import com.heytap.statistics.event.BaseEvent

object NearMeStatistics {
    private const val TAG = "NearMeStatistics"

    @JvmStatic
    fun onBaseEvent(context: Context, appId: Int, event: BaseEvent) {
        Log.d(TAG, "app $appId (${context.packageName}): $event")
    }

    /** Whether the statistics switch is on: this stand-in has no switch, it is on. */
    @JvmStatic
    fun isSwitchOn(context: Context): Boolean = true
}
