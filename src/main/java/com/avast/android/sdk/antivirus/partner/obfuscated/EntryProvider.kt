package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * A main-page entry whose summary comes from another app's count: it fetches that count, reports
 * its own exposure, and is destroyed with the entry list that shows it.
 */
interface EntryProvider {
    fun fetchUpdateNumber(context: Context): Any

    fun onDestroy()

    fun reportShow()
}
