package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Reports the size that an extra clean-up pass cleaned ([reportCleanedSize]; 0 when the pass could not run) back
 * to the voice assistant that asked for it. Its callers show no more of it than the call, and no
 * assistant is on this device, so the size is logged.
 */
object ExtraCleanUpReporter {
    private const val TAG = "ExtraCleanUpResult"

    @JvmStatic
    fun reportCleanedSize(context: Context, cleanedSize: Long) {
        PhoneManagerLog.debug(TAG, "extra clean up cleaned $cleanedSize bytes")
    }
}
