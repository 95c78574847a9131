package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Both accessors throw NullPointerException on every call, whatever holder is passed.
 */
class ValueHolder {
    companion object {
        @JvmStatic
        fun primary(holder: ValueHolder): HeldValue = throw NullPointerException()

        @JvmStatic
        fun secondary(holder: ValueHolder): HeldValue = throw NullPointerException()
    }
}
