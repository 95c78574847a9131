/*
 * Holds an optional Android Context that the companion reads back on demand.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

internal class ContextProvider {
    private var context: Context? = null

    constructor()

    constructor(context: Context) {
        this.context = context
    }

    companion object {
        fun getContext(provider: ContextProvider): Context {
            // Throws when the provider was built without a context.
            return provider.context ?: throw NullPointerException()
        }
    }
}
