package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication

/**
 * The application context for code that has none at hand.
 */
object AppContext {

    @JvmStatic
    val context: Context
        get() = BaseApplication.getAppContext()
}
