package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Logs a message that its caller builds only when it is written, through the app's log.
 */
object LazyLogger {
    @JvmStatic
    fun log(tag: String, message: () -> String) = PhoneManagerLog.debugLazy(tag, message)

    @JvmStatic
    fun warn(tag: String, message: () -> String) = PhoneManagerLog.warn(tag, message())
}
