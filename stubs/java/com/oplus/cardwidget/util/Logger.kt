// Stand-in for the maker's card widget SDK: its log.
package com.oplus.cardwidget.util

import android.util.Log

object Logger {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
