package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Build

/**
 * Android version checks.
 */
object BuildUtils {
    /** Android 11 (R, API 30) or later. */
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
