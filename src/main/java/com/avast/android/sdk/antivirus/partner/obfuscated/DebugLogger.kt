/*
 * Four named Channel loggers built on AlfLogger, with core also reachable under four alias fields.
 * Only log checks the channel's level; warnings and errors always go through the base logger.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The analytics library's loggers, each with its own minimum level.
 */
object DebugLogger {

    /**
     * A logger that drops messages below [level].
     */
    class Channel(tag: String) : AlfLogger(tag) {
        @JvmField
        var level: Int = android.util.Log.DEBUG

        fun log(message: String, vararg args: Any) {
            // Passes while level is DEBUG or VERBOSE. Setting level to INFO (4) silences log calls
            // on that channel but not warning or error calls.
            if (level <= android.util.Log.DEBUG) debug(message, *args)
        }

        fun warning(message: String, vararg args: Any) = warn(message, *args)

        fun logError(message: String, vararg args: Any) = error(message, *args)

        fun logError(e: Throwable?, message: String, vararg args: Any) = errorWithCause(e, message, *args)

        fun errorException(e: Throwable?, message: String, vararg args: Any) = errorWithCause(e, message, *args)

        fun logException(e: Throwable?, message: String, vararg args: Any) = errorWithCause(e, message, *args)
    }

    @JvmField
    val core = Channel("BurgerCore")

    @JvmField
    val events = Channel("BurgerEvents")

    @JvmField
    val errors = Channel("BurgerErrors")

    @JvmField
    val debug = Channel("BurgerDebug")

    /**
     * logger, LOGGER, INSTANCE and instance are the same object as core, so a level set through
     * any of them applies to all five.
     */
    @JvmField
    val logger = core

    @JvmField
    val LOGGER = core

    @JvmField
    val INSTANCE = core

    @JvmField
    val instance = core
}
