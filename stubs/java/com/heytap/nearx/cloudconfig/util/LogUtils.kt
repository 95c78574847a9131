// Stand-in for the maker's cloud-config SDK: its debug log.
package com.heytap.nearx.cloudconfig.util

import android.util.Log

object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
