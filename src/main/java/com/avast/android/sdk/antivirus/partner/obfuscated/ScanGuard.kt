package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The switch of the automatic scan of the special apps' caches and its notification (the
 * settings' special cache notice), kept in the cleanup settings; on until the user turns it off.
 */
object ScanGuard {

    private const val PREFS_NAME = "clear_settings"
    private const val KEY_AUTO_SCAN_TENCENT = "auto_scan_tencent"

    @JvmStatic
    fun getSpecialCacheState(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_SCAN_TENCENT, true)

    @JvmStatic
    fun setSpecialCacheState(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_AUTO_SCAN_TENCENT, enabled).apply()
    }

    /** Whether the special apps' caches may be scanned on their own. */
    @JvmStatic
    fun isScanAllowed(context: Context): Boolean = getSpecialCacheState(context)
}
