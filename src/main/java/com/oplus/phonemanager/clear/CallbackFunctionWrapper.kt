package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import kotlin.jvm.internal.FunctionAdapter

private class CallbackFunctionWrapper(
    private val function: (Any?) -> Unit,
) : j24<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    /**
     * Passes the value to the wrapped function unchanged.
     */
    override fun d(value: Any?) {
        function.invoke(value)
    }

    /**
     * Wrappers are equal when they wrap the same function. Wrapping one lambda twice gives equal
     * objects with the same hash.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is j24<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
