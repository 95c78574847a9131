package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.UserHandle

/**
 * The user that the app runs as.
 */
object AppContextHolder {

    @JvmStatic
    fun getUserId(): Int = UserHandle.myUserId()
}
