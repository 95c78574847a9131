package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/** Reports to statistics which page the user left. */
object PageTracker {

    @JvmStatic
    fun trackExit(page: String) {
        StatisticsReporter.reportKvMap(BaseApplication.getAppContext(), "page_exit", mapOf("page" to page))
    }

    /** The entry source this app hands to another app's page that it opens: its own package. */
    @JvmStatic
    fun getEntrySource(): String = BaseApplication.getAppContext().packageName
}
