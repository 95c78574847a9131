package com.oplus.phonemanager.dustclean

import androidx.lifecycle.Observer

/**
 * Adapts an Function1 callback to Observer and FunctionAdapter. Two adapters are equal when their getFunctionDelegate() results are equal,
 * and hashCode uses the same value.
 */
internal class FunctionAdapter(private val function:Function1<Any?, Unit>):Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun equals(obj:Any?):Boolean {
        // Only objects that implement both Observer and FunctionAdapter can be equal to this one.
        return if (obj is Observer<*> && obj is kotlin.jvm.internal.FunctionAdapter) getFunctionDelegate() == obj.getFunctionDelegate() else false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode():Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value:Any?) {
        function.invoke(value)
    }
}
