package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A logger that prints each message under its tag, at the levels of android.util.Log. The
 * companion's [instance] is the SDK's shield logger.
 */
interface Logger {
    fun v(tag: String, message: String?)
    fun d(tag: String, message: String?)
    fun i(tag: String, message: String?)
    fun w(tag: String, message: String?)
    fun e(tag: String, message: String?)
    fun verboseWithThrowable(tag: String, throwable: Throwable?, message: String?)
    fun d(tag: String, throwable: Throwable?, message: String?)
    fun warnWithThrowable(tag: String, throwable: Throwable?, message: String?)
    fun errorWithThrowable(tag: String, throwable: Throwable?, message: String?)

    companion object {
        @JvmField
        val instance = AlfLogger("AvSdkShield")
    }
}
