package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.UserManager

/**
 * Facts about the user the app runs as.
 */
object CurrentUser {

    /**
     * True when the app runs for a user other than the device's owner, who has no account of
     * their own on the device.
     */
    @JvmStatic
    fun isSecondaryUser(): Boolean = AppContext.context.getSystemService(UserManager::class.java)?.isSystemUser == false

    /** True when the app runs for the device's owner. */
    @JvmStatic
    fun isOwner(context: Context): Boolean = context.getSystemService(UserManager::class.java)?.isSystemUser == true
}
