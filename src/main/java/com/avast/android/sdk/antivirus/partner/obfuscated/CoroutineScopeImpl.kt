/*
 * Minimal scope that holds a given coroutine context and shows that context in toString.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

internal class CoroutineScopeImpl(override val coroutineContext: CoroutineContext) : CoroutineScope {
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
