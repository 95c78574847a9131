package com.oplus.phonemanager.clear.appcache

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * Equality and hashCode depend only on the wrapped function, so two observers wrapping the same
 * function compare equal.
 */
class FunctionObserver(private val function: Function1<*, Unit>) : Observer<Any?>, yb2 {
    /**
     * This cast is unchecked, so the wrapped function must accept whatever value d receives.
     */
    override fun onChanged(t: Any?) {
        (function as Function1<Any?, Unit>).invoke(t)
    }

    override fun a(): pb2<*>
            = this.function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is yb2) {
            return a() == other.a()
        }
        return false
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }
}
