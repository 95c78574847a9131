package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** When the MAVAPI engine's definitions were last updated, in the app's preferences. */
object MavapiLastUpdateTime {
    private const val PREFS = "brarilia_engine"
    private const val KEY = "last_update_time"

    @JvmStatic
    fun get(context: Context): Long = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, 0L)

    @JvmStatic
    fun set(context: Context, time: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, time).apply()
    }
}
