/*
 * Picks mainDispatcher once, when the file's properties are initialized, from the
 * kotlinx.coroutines.main.delay system property, which defaults to false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.k
import kotlinx.coroutines.l

private val mainDelayEnabled =
    SystemProps.provideSystemProperty("kotlinx.coroutines.main.delay", default=false)
val mainDispatcher: l = createMainDispatcher()

private fun createMainDispatcher(): l {
    return if (!mainDelayEnabled) {
        k.g
    } else {
        val dispatcher = DispatcherProvider2.main
        // DispatcherProvider2.main is used only when it is an l and isProp is false. In every
        // other case the result is k.g.
        if (dispatcher.isProp || dispatcher !is l) k.g else dispatcher
    }
}
