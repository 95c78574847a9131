package com.oplus.phonemanager.dustclean

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * Adapts an ab2 callback to j24 and yb2. Two adapters are equal when their a() results are equal,
 * and hashCode uses the same value.
 */
internal class FunctionAdapter(private val function:ab2<Any?, Unit>):j24, yb2 {
    override fun equals(obj:Any?):Boolean {
        // Only objects that implement both j24 and yb2 can be equal to this one.
        return if (obj is j24 && obj is yb2) a() == obj.a() else false
    }

    override fun a():pb2<*> {
        return function
    }

    override fun hashCode():Int {
        return a().hashCode()
    }

    override fun d(value:Any?) {
        function.invoke(value)
    }
}
