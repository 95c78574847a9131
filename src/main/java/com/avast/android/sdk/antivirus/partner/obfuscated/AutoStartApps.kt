package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.net.Uri

/**
 * The apps allowed to start by themselves, as the startup manager of the security center keeps
 * them. Without the startup manager (or on a failure) the count is 0.
 */
object AutoStartApps {
    private const val TAG = "AutoStartCount"

    @JvmStatic
    fun count(context: Context): Int = try {
        context.contentResolver.call(Uri.parse("content://com.oplus.startup.provider"), "get_auto_start_count", null, null)
            ?.getInt("count") ?: 0
    } catch (e: Exception) {
        PhoneManagerLog.warn(TAG, "count failed: $e")
        0
    }
}
