package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.UserManager

/**
 * Facts about the user the app runs as.
 */
object nw3 {

    /**
     * True when the app runs for a user other than the device's owner, who has no account of
     * their own on the device.
     */
    @JvmStatic
    fun a(): Boolean = AppContext.context.getSystemService(UserManager::class.java)?.isSystemUser == false
}
