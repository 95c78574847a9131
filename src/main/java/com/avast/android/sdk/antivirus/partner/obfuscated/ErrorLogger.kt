package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The loggers of the remote config (Shepherd) library.
 */
object ErrorLogger {
    @JvmField
    val LOG = AlfLogger("Shepherd2")

    @JvmField
    val LOGGER = LOG

    @JvmField
    val logger = LOG
}
