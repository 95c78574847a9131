/*
 * Creates the core and engine loggers under fixed tags. The update logger is taken from SdkLogger.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scan engine's loggers.
 */
object Loggers {
    @JvmField
    val core = AlfLogger("AvSdkCore")

    @JvmField
    val engineLogger = AlfLogger("AvSdkEngine")

    @JvmField
    val updateLogger = SdkLogger.updateLog
}
