/*
 * Exposes a context property whose getter throws NullPointerException on every read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class ThrowingContextProvider {
    val context: Context
        get() = throw NullPointerException()
}
