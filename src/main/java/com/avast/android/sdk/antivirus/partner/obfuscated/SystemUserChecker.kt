package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.UserManager

/** Whether the app runs for the device's system user (the owner), not a secondary user or profile. */
object SystemUserChecker {
    @JvmStatic
    fun isSystemUser(context: Context): Boolean =
        context.getSystemService(UserManager::class.java)?.isSystemUser ?: true
}
