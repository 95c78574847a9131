package com.avast.android.sdk.antivirus.partner.obfuscated

import android.accounts.AccountManager
import android.content.Context

/**
 * The device's account service.
 */
object AccountAuthenticators {

    /**
     * True when some app on the device provides accounts.
     */
    @JvmStatic
    fun hasAuthenticators(context: Context): Boolean = AccountManager.get(context).authenticatorTypes.isNotEmpty()
}
