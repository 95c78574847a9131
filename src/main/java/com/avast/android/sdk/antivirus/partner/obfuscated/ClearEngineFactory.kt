package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Makes the clear engine: a wrapper whose manager is the app's own trash scan controller.
 */
object ClearEngineFactory {

    @JvmStatic
    fun create(context: Context): ClearEngineWrapper = ContextSetup(context.applicationContext)

    /**
     * The credit line shown under the advice list for a third-party clean engine; the app's own
     * engine has none.
     */
    @JvmStatic
    fun getSupportText(context: Context): String = ""
}
