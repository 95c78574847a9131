/*
 * Base for event trackers, with a chainable parameter map that subclasses read when they send an
 * event.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

abstract class AnalyticsTracker {

    protected val params = mutableMapOf<String, String>()

    abstract fun trackEvent(appId: Int, categoryId: String, eventId: String)

    /**
     * A null value is skipped rather than stored, and an existing key is overwritten.
     */
    fun addParam(key: String, value: String?): AnalyticsTracker {
        if (value != null) params[key] = value
        return this
    }

    companion object {
        const val DEBUG = false

        @JvmField
        var debugEnabled: Boolean = false

        fun create(context: Context, caller: CustomEventRecorder?, logger: Logger8): AnalyticsTracker {
            // A given recorder always wins; otherwise the checks run in order and the first true
            // one picks the tracker, with the no-op listener as the fallback.
            return caller?.let { AppCustomTracker(context, it, logger) } ?: StatisticsTracker.let { builder ->
                when {
                    builder.flushTrack() -> StatKcsTracker(logger)
                    builder.isTrackInitialized -> GoogleAnalyticsTracker(logger)
                    builder.isStatisticsSwitchOn(context) -> StatisticsEventTracker(context, logger)
                    else -> NoOpEventListener()
                }
            }
        }
    }
}
