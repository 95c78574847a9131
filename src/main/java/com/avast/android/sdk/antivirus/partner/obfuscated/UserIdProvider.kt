package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.UserHandle

/**
 * The user that the app runs as.
 */
object UserIdProvider {

    @JvmStatic
    fun getUserId(): Int = UserHandle.myUserId()
}
