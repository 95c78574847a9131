package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/** The cloud scan's log: errors always, debug lines and captured logs only while logging capture is on. */
object CloudScanLog {
    private const val TAG = "CloudScan"

    /** Whether the cloud scan's SDKs log verbosely (a debug build of the scan client). */
    @JvmField
    val DEBUG = false

    /** Whether logging capture was asked for when the scan client started. */
    @JvmField
    @Volatile
    var enabled = false

    @JvmStatic
    fun debug(message: String?) {
        if (enabled) Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun log(message: String?) = debug(message)

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message.toString())
    }
}
