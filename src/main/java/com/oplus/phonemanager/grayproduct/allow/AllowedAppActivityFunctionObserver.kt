package com.oplus.phonemanager.grayproduct.allow

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a function as an observer; two wrappers are equal when their functions are equal.
internal class AllowedAppActivityFunctionObserver(private val function: Function1<Any?, *>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    /**
     * Equality accepts any object implementing both interfaces, not just this class, and compares
     * only the wrapped functions.
     */
    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter) {
        this.getFunctionDelegate() == other.getFunctionDelegate()
    } else {
        false
    }

    /**
     * Hash follows equals by using only the wrapped function.
     */
    override fun hashCode(): Int = this.getFunctionDelegate().hashCode()
}
