package com.oplus.phonemanager.dustclean

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * Adapts an Function1 callback to Observer and yb2. Two adapters are equal when their a() results are equal,
 * and hashCode uses the same value.
 */
internal class FunctionAdapter(private val function:Function1<Any?, Unit>):Observer, yb2 {
    override fun equals(obj:Any?):Boolean {
        // Only objects that implement both Observer and yb2 can be equal to this one.
        return if (obj is Observer && obj is yb2) a() == obj.a() else false
    }

    override fun a():pb2<*> {
        return function
    }

    override fun hashCode():Int {
        return a().hashCode()
    }

    override fun onChanged(value:Any?) {
        function.invoke(value)
    }
}
