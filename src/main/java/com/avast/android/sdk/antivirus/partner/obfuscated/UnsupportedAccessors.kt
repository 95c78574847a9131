/*
 * Provides four static accessors on a generic holder. Each one throws NullPointerException on
 * every call, whatever argument it gets, so none ever returns a value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class UnsupportedAccessors<T> {
    companion object {
        @JvmStatic
        fun accessorFunction2(accessors: UnsupportedAccessors<*>): BlockFunction {
            throw NullPointerException()
        }

        @JvmStatic
        fun accessorObservable(accessors: UnsupportedAccessors<*>): ObservableResultHolder {
            throw NullPointerException()
        }

        @JvmStatic
        fun accessorLogMessage(accessors: UnsupportedAccessors<*>): LogMessage {
            throw NullPointerException()
        }

        @JvmStatic
        fun accessorLong(accessors: UnsupportedAccessors<*>): Long {
            throw NullPointerException()
        }
    }
}
