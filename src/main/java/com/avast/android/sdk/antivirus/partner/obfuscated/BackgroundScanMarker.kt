package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Marks a heavy background scan for the system: [markStart] when one starts (with the scene flag the
 * scanners pass, 256), [markEnd] when it ends. Plain Android has no such hint; the start and end are
 * logged.
 */
object BackgroundScanMarker {
    private const val TAG = "BackgroundScanHint"

    @JvmStatic
    fun markStart(context: Context, scene: Int) {
        PhoneManagerLog.debug(TAG, "scan start, scene=$scene")
    }

    @JvmStatic
    fun markEnd(context: Context) {
        PhoneManagerLog.debug(TAG, "scan end")
    }
}
