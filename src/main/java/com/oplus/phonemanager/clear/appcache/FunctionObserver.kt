/*
 * Adapts a one-argument Kotlin function to an Observer and forwards each value to it. Equality and
 * hash code come only from the wrapped function, so two wrappers of the same function are equal.
 */
package com.oplus.phonemanager.clear.appcache

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<*, Unit>) : Observer<Any?>, FunctionAdapter {
    /**
     * This cast is unchecked, so the wrapped function must accept whatever value onChanged receives.
     */
    override fun onChanged(t: Any?) {
        (function as Function1<Any?, Unit>).invoke(t)
    }

    override fun getFunctionDelegate(): Function<*>
            = this.function

    /**
     * Matches any Observer that is also a FunctionAdapter, not just this class.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
