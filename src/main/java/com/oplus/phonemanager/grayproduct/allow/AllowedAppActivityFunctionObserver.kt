package com.oplus.phonemanager.grayproduct.allow

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

// Wraps a function as an observer; two wrappers are equal when their functions are equal.
internal class AllowedAppActivityFunctionObserver(private val function: Function1<Any?, *>) : Observer<Any?>, yb2 {
    override fun a(): pb2<*> = function

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    /**
     * Equality accepts any object implementing both interfaces, not just this class, and compares
     * only the wrapped functions.
     */
    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is yb2) {
        this.a() == other.a()
    } else {
        false
    }

    /**
     * Hash follows equals by using only the wrapped function.
     */
    override fun hashCode(): Int = this.a().hashCode()
}
