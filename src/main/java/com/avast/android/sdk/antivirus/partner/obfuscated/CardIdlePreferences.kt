package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.SharedPreferences

object CardIdlePreferences : CachedPreferenceStore() {
    override fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("${context.packageName}_card_idle_optimize_preferences", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun <T : Any> getPreferenceValue(context: Context?, key: String, defaultValue: T): T {
        // A null context yields defaultValue without reading either store.
        return context?.let {
            // Keys absent from this store are read through SharedPreferencesUtil instead, so values kept
            // there are still returned.
            if (contains(it, key)) {
                getValue(it, key, defaultValue)
            } else {
                SharedPreferencesUtil.getValue(it, key, defaultValue)
            }
        } ?: defaultValue
    }
}
