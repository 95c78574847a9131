package com.oplus.phonemanager.grayproduct.allow

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.j24
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

// Wraps a function as an observer; two wrappers are equal when their functions are equal.
internal class FunctionObserver(private val function: ab2<Any?, *>) : j24<Any?>, yb2 {
    override fun a(): pb2<*> = function

    override fun d(o: Any?) {
        function.invoke(o)
    }

    override fun equals(other: Any?): Boolean {
        // Accepts any object implementing both interfaces, so this wrapper can equal other wrapper
        // types around the same function.
        return if (other !is j24<*> || other !is yb2) false else a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }
}
