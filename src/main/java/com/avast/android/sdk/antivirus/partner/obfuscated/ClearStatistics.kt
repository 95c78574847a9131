package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Events of the clean-up shortcut, card and memory cards (shown, added, freed or grown), sent
 * through the statistics reporter.
 */
object ClearStatistics {

    @JvmStatic
    fun report(context: Context, event: String) = StatisticsReporter.reportEvent(context, event)
}
