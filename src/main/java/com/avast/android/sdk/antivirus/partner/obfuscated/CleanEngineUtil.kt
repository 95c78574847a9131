package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Which clean engine does the work, as the file-operation reports name it. The clean engine
 * factory makes the app's own engine only.
 */
object CleanEngineUtil {
    const val ENGINE_OWN = 0

    @JvmStatic
    fun getCleanEngine(context: Context?): Int = ENGINE_OWN
}
