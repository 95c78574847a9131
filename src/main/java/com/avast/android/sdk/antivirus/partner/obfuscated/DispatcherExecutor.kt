/*
 * Adapts a coroutine dispatcher to Executor: each command is dispatched when isDispatchNeeded
 * reports true for an empty context, otherwise it runs at once on the calling thread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext

internal class DispatcherExecutor(
    val dispatcher: CoroutineDispatcher
) : Executor {
    override fun execute(command: Runnable) {
        val context = EmptyCoroutineContext
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, command)
        } else {
            command.run()
        }
    }

    override fun toString(): String {
        return dispatcher.toString()
    }
}
