package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Statistics of the examination's app market items: shown and clicked, for the download and the
 * update item.
 */
object MarketItemStatistics {

    @JvmStatic
    fun reportDownloadClick() = report("app_download_opt_click")

    @JvmStatic
    fun reportUpdateClick() = report("app_update_opt_click")

    @JvmStatic
    fun reportDownloadShow() = report("app_download_opt_show")

    @JvmStatic
    fun reportUpdateShow() = report("app_update_opt_show")

    private fun report(eventId: String) = StatisticsReporter.reportEvent(AppContext.context, eventId)
}
