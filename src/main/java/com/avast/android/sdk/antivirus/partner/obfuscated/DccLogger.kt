/*
 * Sends messages to the Android log at debug, info and error level, each tag prefixed, so a tag
 * "Scan" logs as "DCC.Scan".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/** The DCC SDK's log, under its own tag prefix. */
object DccLogger {
    private const val PREFIX = "DCC."

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(PREFIX + tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(PREFIX + tag, message)
    }

    /**
     * Java callers also get a two-argument overload that passes no throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(PREFIX + tag, message, throwable)
    }
}
