/*
 * Wraps android.util.Log: debug, info and error take the caller's tag and a lambda that is called
 * on each log call, while warning takes a plain string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/** The log of the shared base library: each message is built by a function. */
object BaseLog {
    /**
     * The tag used only by warning.
     */
    private const val DEFAULT_TAG = "Logger2"

    /**
     * The same as the three-argument debug, with no throwable.
     */
    @JvmStatic
    fun debug(tag: String, message: () -> String) = debug(tag, message, null)

    @JvmStatic
    fun debug(tag: String, message: () -> String, throwable: Throwable?) {
        Log.d(tag, message(), throwable)
    }

    @JvmStatic
    fun info(tag: String, message: () -> String) {
        Log.i(tag, message())
    }

    @JvmStatic
    fun error(tag: String, message: () -> String, throwable: Throwable?) {
        Log.e(tag, message(), throwable)
    }

    @JvmStatic
    fun warning(message: String) {
        Log.w(DEFAULT_TAG, message)
    }
}
