package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The MAVAPI engine's event times, kept in the app's preferences: scanner starts, updates started
 * and updates that succeeded.
 */
class MavapiEngineEvents private constructor() {

    companion object {
        @JvmField
        val instance = MavapiEngineEvents()
        private const val PREFS = "brarilia_engine"
    }

    private fun record(context: Context, key: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply()
        PhoneManagerLog.debug("BrariliaEngine", "event $key")
    }

    /** An update starts. */
    fun recordUpdateStart(context: Context) = record(context, "update_start")

    /** An update brought the definitions up to date. */
    fun recordUpdateSuccess(context: Context) = record(context, "update_success")

    /** The scanner starts. */
    fun recordScannerInit(context: Context) = record(context, "scanner_init")
}
