/*
 * Completes a JobSupport, attached to parent through v0, by way of E0: k0 passes a value and c
 * passes an exception wrapped in qv0, while s and A cast their results back to T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.x

private class ValueDeferred<T>(parent: x) : JobSupport(true), iv0<T> {
    init { v0(parent) }
    override fun n0(): Boolean = true

    override fun s(): T {
        @Suppress("UNCHECKED_CAST")
        return f0() as T
    }

    override suspend fun A(): T {
        @Suppress("UNCHECKED_CAST")
        return Q() as T
    }

    override fun k0(value: T): Boolean = E0(value)

    override fun c(exception: Throwable): Boolean = E0(qv0(exception))
}
