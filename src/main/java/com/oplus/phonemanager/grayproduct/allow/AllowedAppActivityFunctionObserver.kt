package com.oplus.phonemanager.grayproduct.allow

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

// Wraps a function as an observer; two wrappers are equal when their functions are equal.
internal class AllowedAppActivityFunctionObserver(private val function: ab2<Any?, *>) : j24<Any?>, yb2 {
    override fun a(): pb2<*> = function

    override fun d(o: Any?) {
        function.invoke(o)
    }

    /**
     * Equality accepts any object implementing both interfaces, not just this class, and compares
     * only the wrapped functions.
     */
    override fun equals(other: Any?): Boolean = if (other is j24<*> && other is yb2) {
        this.a() == other.a()
    } else {
        false
    }

    /**
     * Hash follows equals by using only the wrapped function.
     */
    override fun hashCode(): Int = this.a().hashCode()
}
