/*
 * A CoroutineContext that carries a Throwable alongside a wrapped context. fold, get, minusKey and
 * plus all delegate to the wrapped context, so lookups and iteration behave exactly as they do on
 * the wrapped context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

class ExceptionContext(
    @JvmField val exception: Throwable,
    private val context: CoroutineContext
) : CoroutineContext {

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return context.fold(initial, operation)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return context[key]
    }

    /**
     * Both minusKey and plus return the wrapped context's result. That result is not an
     * ExceptionContext, so exception does not travel with it.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return context.minusKey(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return this.context.plus(context)
    }

}
