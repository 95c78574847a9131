package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.notification.createSecurityNotificationChannel

/** What the app shows outside its own pages in the device language: its notification channel's name. */
object LocaleConfigHelper {
    @JvmStatic
    fun applyLocale(context: Context) {
        createSecurityNotificationChannel(context)
    }
}
