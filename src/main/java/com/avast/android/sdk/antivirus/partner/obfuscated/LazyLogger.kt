package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Logs a message that its caller builds only when it is written, through the app's log.
 */
object LazyLogger {
    @JvmStatic
    fun log(tag: String, message: () -> String) = Logger9.debugLazy(tag, message)

    @JvmStatic
    fun warn(tag: String, message: () -> String) = Logger9.warn(tag, message())
}
