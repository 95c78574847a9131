package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The switch of an app's special clean, kept under its key (for example "whatsapp_preference_switch"):
 * on unless it has been turned off.
 */
object SpecialCleanSwitch {

    @JvmStatic
    fun isOn(context: Context, key: String): Boolean = SharedPreferencesUtil.getValue(context, key, true) as Boolean
}
