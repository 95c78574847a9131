package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Events of the clean-up shortcut, card and memory cards (shown, added, freed or grown) and the
 * cards' failed reads, sent through the statistics reporter.
 */
object ClearStatistics {

    @JvmStatic
    fun report(context: Context, event: String) = StatisticsReporter.reportEvent(context, event)

    /** A card item whose figure could not be read, by its [title]. */
    @JvmStatic
    fun onRequestDataFail(context: Context, title: String) =
        StatisticsReporter.reportKvMap(context, "optimize_request_data_fail", mapOf("title" to title))

    /** An app whose icon could not be read for a card, by its package [name]. */
    @JvmStatic
    fun recordFailure(context: Context, name: String) =
        StatisticsReporter.reportKvMap(context, "card_app_icon_fail", mapOf("package" to name))
}
