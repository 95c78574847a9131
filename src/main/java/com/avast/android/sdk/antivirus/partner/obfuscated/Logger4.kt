package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Basic logger interface
 */
interface Logger4 {
    /**
     * Performs a logging operation.
     *
     * @param level to send this [msg] to
     * @param tag for this message
     * @param msg provider of the message to log
     * @param e exception associated with this message
     */
    fun log(level: Int, tag: String, msg: LogMessage<String>, e: Throwable?)

}
