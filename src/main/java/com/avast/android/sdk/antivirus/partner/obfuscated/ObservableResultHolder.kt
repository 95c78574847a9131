/*
 * Declares a ResultHolder subclass whose companion exposes dispatch as a static method that Java
 * can call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObservableResultHolder<T> : ResultHolder<T>() {
    companion object {
        @JvmStatic
        fun dispatch(
            holder: ObservableResultHolder<*>,
            suspendCoroutine: UnsupportedAccessors
        ) {
            throw NullPointerException()
        }
    }
}
