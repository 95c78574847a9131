package com.oplus.phonemanager.clear.advice

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

internal class FunctionAdapter(private val function: ab2<Any?, *>) : j24,
    yb2 {
    override fun a(): pb2<*> = function

    override fun d(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal when both wrap an equal function, which keeps this consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is j24 && other is yb2
                && a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }
}
