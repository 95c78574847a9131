/*
 * Static entry points that accept a context or a text and do nothing with either.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object EmptyHelper {
    @JvmStatic
    fun prepare(context: Context)
    {
        // No-op
    }
    @JvmStatic
    fun log(text: String)
    {
        // No-op
    }
}
