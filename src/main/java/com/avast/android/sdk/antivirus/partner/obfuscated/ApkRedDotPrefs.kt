package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Whether the installation-package group of the clean advice list still shows its red dot: it
 * shows until the user first opens the group.
 */
object ApkRedDotPrefs {
    private const val KEY = "clear_advice_apk_red_dot_shown"

    @JvmStatic
    fun isRedDotShown(context: Context): Boolean = SharedPreferencesUtil.getValue(context, KEY, true)

    @JvmStatic
    fun setRedDotShown(context: Context, shown: Boolean) = SharedPreferencesUtil.put(context, KEY, shown)
}
