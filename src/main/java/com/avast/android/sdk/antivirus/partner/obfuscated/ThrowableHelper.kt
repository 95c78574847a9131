package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/**
 * Helpers for throwables: attach a suppressed exception, print a stack trace to text.
 */
open class ThrowableHelper {
    companion object {
        @JvmStatic
        fun addSuppressed(e1: Throwable, e2: Throwable) {
            if (e1 !== e2) {
                e1.addSuppressed(e2)
            }
        }

        @JvmStatic
        fun getStackTraceString(e: Throwable): String = Log.getStackTraceString(e)
    }
}
