package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.UserManager

/** Whether ads are kept off for the current user. */
object AdUserCheck {
    /** True for any user but the device's owner. */
    @JvmStatic
    fun isAdOffForUser(context: Context): Boolean {
        val userManager = context.getSystemService(UserManager::class.java) ?: return false
        return !userManager.isSystemUser
    }
}
