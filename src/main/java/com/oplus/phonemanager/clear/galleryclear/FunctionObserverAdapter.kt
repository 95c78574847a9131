package com.oplus.phonemanager.clear.galleryclear

import androidx.lifecycle.Observer
import com.avast.android.sdk.antivirus.partner.obfuscated.pb2
import com.avast.android.sdk.antivirus.partner.obfuscated.yb2

/**
 * Equality and hashing depend only on the wrapped function, so two adapters around the same
 * function count as equal.
 */
class FunctionObserverAdapter(
    private val function: Function1<Any?, *>
) : Observer, yb2 {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Only objects implementing both interfaces can be equal to this one.
        if (other is Observer && other is yb2) {
            return this.a() == other.a()
        }
        return false
    }

    override fun hashCode(): Int = this.a().hashCode()

    override fun a(): pb2<*> = function
}
