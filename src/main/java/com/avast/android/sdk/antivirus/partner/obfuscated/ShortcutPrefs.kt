package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.newrequest.notification.INotificationShortcutEntryInfo

/**
 * The thresholds that the toolbar notification's config sets for an entry.
 */
object ShortcutPrefs {

    /**
     * The threshold configured under [key] for [entry], in the type of [default]; [default] when
     * the entry's config sets none.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Number> getConfigValue(entry: INotificationShortcutEntryInfo, key: String, default: T): T {
        val value = entry.config?.threshold?.get(key) as? Number ?: return default
        return when (default) {
            is Long -> value.toLong()
            is Int -> value.toInt()
            is Float -> value.toFloat()
            else -> value.toDouble()
        } as T
    }
}
