/*
 * Adapts a (Any?) -> Unit lambda into an Observer that passes each changed value straight to it.
 */
package com.oplus.phonemanager.clear

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class CallbackFunctionWrapper(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equality and hashCode depend only on the wrapped function, so two wrappers around the same
     * lambda are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
