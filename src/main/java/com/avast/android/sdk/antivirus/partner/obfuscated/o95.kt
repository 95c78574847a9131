package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.Settings
import com.oplus.phonemanager.common.BaseApplication

/** The secure settings below Android 13: an int read with its default, and an int write that reports success. */
object o95 {

    @JvmStatic
    fun a(key: String, def: Int): Int =
        Settings.Secure.getInt(BaseApplication.appContext.contentResolver, key, def)

    @JvmStatic
    fun b(key: String, value: Int): Boolean =
        Settings.Secure.putInt(BaseApplication.appContext.contentResolver, key, value)
}
