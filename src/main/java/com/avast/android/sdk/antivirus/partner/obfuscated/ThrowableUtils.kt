package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Static entry points that pass addSuppressed and getStackTraceString straight through to
 * ThrowableHelper's static versions.
 */
object ThrowableUtils : ThrowableHelper() {

    @JvmStatic
    fun addSuppressed(e1: Throwable, e2: Throwable) {
        ThrowableHelper.addSuppressed(e1, e2)
    }

    @JvmStatic
    fun getStackTraceString(e: Throwable): String {
        return ThrowableHelper.getStackTraceString(e)
    }


}
