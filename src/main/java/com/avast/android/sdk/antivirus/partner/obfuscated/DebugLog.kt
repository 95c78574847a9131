package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/**
 * A logging utility that wraps the Android [Log] API.
 * Logs are only output when the [enabled] flag is set to true.
 */
object DebugLog {

    private var enabled: Boolean = false

    /**
     * Logs a warning message.
     *
     * @param tag The tag for the log message.
     * @param msg The main log message.
     * @param tr The throwable to log.
     */
    fun logWarning(tag: String = "TLog", msg: String = "", tr: Throwable) {
        // Nothing is logged unless enabled is true, and no call here sets it.
        if (!enabled) {
            return
        }

        Log.w(tag, msg, tr)
    }
}
