package com.oplus.phonemanager.grayproduct.allow

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

// Wraps a function as an observer; two wrappers are equal when their functions are equal.
internal class FunctionObserver(private val function: Function1<Any?, *>) : Observer<Any?>, yb2 {
    override fun a(): pb2<*> = function

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    override fun equals(other: Any?): Boolean {
        // Accepts any object implementing both interfaces, so this wrapper can equal other wrapper
        // types around the same function.
        return if (other !is Observer<*> || other !is yb2) false else a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }
}
