/*
 * Subclasses decide whether a flow matches and list its Unit continuations.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.Continuation

abstract class FlowHandler<F> {
    abstract fun matches(flow: F): Boolean
    abstract fun getContinuations(flow: F): Array<Continuation<Unit>>
}
