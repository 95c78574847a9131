/*
 * Builds a coroutine context from parent.createScope() and adds a CoroutineErrorHandler element
 * whose handleException does nothing, so exceptions routed to that handler are dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

internal object CoroutineContextFactory {

    @JvmStatic
    fun createCoroutineContext(
        parent: Job? = null,
    ): CoroutineContext {
        return parent.createScope()
            .let { coroutineContext ->
                // just swallow exceptions
                val silentExceptionHandler = object : AbstractCoroutineContextElement(CoroutineErrorHandler),
                    CoroutineErrorHandler {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                    }
                }
                // Because plus replaces any element already stored under the same key, an existing
                // CoroutineErrorHandler is overridden.
                coroutineContext.plus(silentExceptionHandler)
            }
    }
}
