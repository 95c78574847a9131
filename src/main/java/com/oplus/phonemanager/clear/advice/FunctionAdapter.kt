/*
 * Wraps a one-argument function as a LiveData Observer that forwards each value to it. Through
 * yb2, it exposes that function from a().
 */
package com.oplus.phonemanager.clear.advice

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

internal class FunctionAdapter(private val function: Function1<Any?, *>) : Observer,
    yb2 {
    override fun a(): pb2<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two adapters are equal when a() returns the same function, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer && other is yb2
                && a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }
}
