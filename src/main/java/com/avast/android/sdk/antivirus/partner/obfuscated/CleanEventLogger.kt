package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/**
 * The clean events of one visit to a cleanup page, in the order they happened: [flush] reports
 * them to statistics as one event and starts a new visit.
 */
class CleanEventLogger private constructor() {

    private val events = mutableListOf<String>()

    @Synchronized
    fun log(event: String) {
        events.add(event)
    }

    @Synchronized
    fun lastEvent(): String? = events.lastOrNull()

    @Synchronized
    fun flush() {
        if (events.isNotEmpty()) {
            StatisticsReporter.reportKvMap(
                BaseApplication.getAppContext(), "clean_events", mapOf("events" to events.joinToString(","))
            )
            events.clear()
        }
    }

    companion object {
        @JvmStatic
        val instance: CleanEventLogger by lazy { CleanEventLogger() }
    }
}
