/*
 * Extends ThreadContextState with merging that overwrites a context element, and with copying of
 * the state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

interface ContextualState<S> : ThreadContextState<S> {
    fun plusOverwriting(overwritingElement: CoroutineContext.Element): CoroutineContext

    fun copyState(): ContextualState<S>
}
