/*
 * Hook contract: init, an availability check, enable, and a callback when a named process is
 * created.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface ProcessHook {
    fun init(context: Context)

    fun isAvailable(context: Context):Boolean

    fun enable(context: Context)

    fun onProcessCreated(processName:String, context: Context)
}
