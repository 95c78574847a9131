package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Basic logger interface
 */
interface SdkLogger {
    /**
     * Performs a logging operation.
     *
     * @param level to send this [msg] to
     * @param tag for this message
     * @param msg provider of the message to log
     * @param e exception associated with this message
     */
    fun log(level: Int, tag: String, msg: () -> String, e: Throwable?)


    companion object {
        /**
         * The SDK's general and update loggers; INSTANCE is the general one.
         */
        @JvmField
        val generalLog = AlfLogger("AvSdk")

        @JvmField
        val updateLog = AlfLogger("AvSdkUpdate")

        @JvmField
        val INSTANCE = generalLog

        @JvmField
        val LOG = generalLog

        @JvmField
        val log = generalLog

        @JvmField
        val LOGGER = updateLog

        @JvmField
        val updateLogger = updateLog

        @JvmField
        val fileLogger = AlfLogger("AvSdkFile")

        @JvmStatic
        fun d(message: String) = generalLog.debug("%s", message)
    }
}
