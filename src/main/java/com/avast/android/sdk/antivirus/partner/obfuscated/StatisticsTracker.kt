/*
 * Wraps calls into the analytics libraries so that a failure reads as false instead of crashing.
 * The switch check and the initialization check return false on any exception. Flushing runs only
 * while the enabled flag is set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.statistics.NearMeStatistics
import com.oplus.nearx.track.TrackApi

object StatisticsTracker {

    private var enabled: Boolean = true

    fun isStatisticsSwitchOn(context: Context): Boolean {
        return runCatching {
            NearMeStatistics.isSwitchOn(context)
        }.getOrDefault(false)
    }

    fun isTrackInitialized(): Boolean {
        return runCatching {
            NearxTrackHelper.hasInit
        }.getOrDefault(false)
    }

    fun flushTrack(): Boolean {
        // The returns are non-local because runCatching is inline, so getOrDefault supplies false
        // only when flushAll throws.
        return runCatching {
            if (enabled) {
                TrackApi.flushAll()
                return true
            } else {
                return false
            }
        }.getOrDefault(false)
    }

    /**
     * Builds a config from two string keys and initializes the tracking instance for a numeric id.
     * Exceptions here are not caught.
     */
    fun reportEvent() {
        val event = TrackApi.Config("APP_KEY_PLACEHOLDER", "APP_SECRET_PLACEHOLDER")
        TrackApi.getInstance(20214).init(event)
    }
}
