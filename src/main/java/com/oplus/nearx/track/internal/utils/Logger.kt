package com.oplus.nearx.track.internal.utils

import android.util.Log

/**
 * The tracking SDK's log: each line goes to Android's log under its tag. Debug and verbose lines
 * are written only while [debugEnabled] is set.
 */
class Logger {

    @Volatile
    var debugEnabled: Boolean = false

    fun verbose(tag: String, msg: String, throwable: Throwable? = null) {
        if (debugEnabled) Log.v(tag, msg, throwable)
    }

    fun debug(tag: String, msg: String, throwable: Throwable? = null) {
        if (debugEnabled) Log.d(tag, msg, throwable)
    }

    fun info(tag: String, msg: String, throwable: Throwable? = null) {
        Log.i(tag, msg, throwable)
    }

    fun warn(tag: String, msg: String, throwable: Throwable? = null) {
        Log.w(tag, msg, throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }
}
