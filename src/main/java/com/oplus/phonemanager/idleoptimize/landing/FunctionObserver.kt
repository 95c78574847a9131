/*
 * Adapts a one-argument function into a LiveData Observer that passes each new value to it, and
 * makes equality and hashing follow the wrapped function.
 */
package com.oplus.phonemanager.idleoptimize.landing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 内部辅助类：用于将 Function1 适配为 Observer
internal class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    // 按被包装的函数比较相等性
    override fun equals(other: Any?): Boolean {
        // Only function-backed observers can match, so two wrappers around the same function
        // compare equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
