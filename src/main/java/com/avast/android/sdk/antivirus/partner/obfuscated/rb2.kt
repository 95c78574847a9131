package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The MAVAPI engine's licence expiry time, in the app's preferences (0 once the server refused it). */
class rb2 private constructor() {
    companion object {
        @JvmField
        val a = rb2()
    }

    fun a(context: Context, time: Long) {
        context.getSharedPreferences("brarilia_engine", Context.MODE_PRIVATE).edit().putLong("license_time", time).apply()
    }
}
