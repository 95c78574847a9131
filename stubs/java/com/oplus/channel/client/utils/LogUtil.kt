// Stand-in for the maker's card channel SDK: its log, whose debug output follows the app's debuggable flag.
package com.oplus.channel.client.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

object LogUtil {
    @Volatile
    var isDebug = false
        private set

    fun registerDebugContentObserver(context: Context) {
        isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun d(tag: String, msg: String) {
        if (isDebug) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

/** Whether the channel runs in a debuggable app, where wiring errors are thrown instead of logged. */
fun isAppDebugChannelClient(): Boolean = LogUtil.isDebug
