package com.avast.android.sdk.antivirus.partner.obfuscated

import android.accounts.AccountManager
import android.content.Context

/**
 * Whether the user is signed in.
 */
object AccountState {

    /**
     * True when the device holds at least one account.
     */
    @JvmStatic
    fun isSignedIn(context: Context): Boolean = AccountManager.get(context).accounts.isNotEmpty()
}
