/*
 * Formats log messages and forwards them through one shared broadcaster to every listener added
 * with addLogger. Each level method builds the tag with logTag and the text with formatMessage,
 * then calls the broadcaster method of the same name. The listener set, global tag and caller flag
 * live in the companion and are shared by all instances; only the tag and stack depth belong to
 * one logger.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Logger that formats messages and hands them to every registered [LogListener].
 *
 * When the `includeCaller` flag is on, each message is prefixed with the calling class, method and line.
 */
open class AlfLogger(private val tag: String) {
    /**
     * Each construction registers this instance's tag with TagRegistry, so creating a logger has
     * that side effect even if it never logs.
     */
    init {
        TagRegistry.register(tag)
    }

    /**
     * Index into the stack trace of an exception created inside formatMessage: frame 0 is
     * formatMessage, frame 1 the level method such as debug, and frame 2 the code that called it.
     */
    private var stackDepth: Int = 2

    companion object {
        /**
         * Logger of the virus definitions update.
         */
        @JvmField
        val LOGGER = AlfLogger("AvSdkVps")

        var globalTag: String? = null
        private val loggers = CopyOnWriteArraySet<LogListener>()
        private var includeCaller: Boolean = false

        @JvmStatic
        fun addLogger(logger: LogListener) {
            // Adding the broadcaster would make it forward each call to itself without end, so it
            // is rejected with IllegalArgumentException.
            require(logger !== broadcaster) { "Cannot core addLogger into itself." }
            loggers.add(logger)
        }

        private var DEFAULT_TAG = "Alf"

        val broadcaster = object : LogListener {
            // Iterates a copy-on-write set, so listeners added while a message is being dispatched
            // do not disturb the current loop.
            override fun debug(tag: String, message: String?) = loggers.forEach { it.debug(tag, message) }
            override fun verbose(tag: String, message: String?) = loggers.forEach { it.verbose(tag, message) }
            override fun info(tag: String, message: String?) = loggers.forEach { it.info(tag, message) }
            override fun warn(tag: String, message: String?) = loggers.forEach { it.warn(tag, message) }
            override fun warnWithCause(tag: String, e: Throwable?, message: String?) = loggers.forEach { it.warnWithCause(tag, e, message) }
            override fun error(tag: String, message: String?) = loggers.forEach { it.error(tag, message) }
            override fun errorWithCause(tag: String, e: Throwable?, message: String?) = loggers.forEach { it.errorWithCause(tag, e, message) }
            override fun debugWithCause(tag: String, e: Throwable?, message: String?) = loggers.forEach { it.debugWithCause(tag, e, message) }
            override fun fatal(tag: String, e: Throwable?, message: String?) = loggers.forEach { it.fatal(tag, e, message) }
        }
    }

    private fun formatMessage(format: String, vararg params: Any): String {
        // Without arguments the text is used as is, so a literal % is not read as a format
        // specifier; with arguments, e.g. ("%d files", 3), String.format yields "3 files".
        val message = if (params.isEmpty()) format else String.format(format, *params)
        return if (includeCaller) "${formatCaller(Exception())}: $message" else message
    }

    /**
     * Concatenates with no separator: global tag "Sdk" and tag "Vps" give "SdkVps"; a null global
     * tag leaves just the instance tag.
     */
    private fun logTag(): String = (globalTag ?: "") + tag

    open fun debug(message: String, vararg args: Any) = broadcaster.debug(logTag(), formatMessage(message, *args))
    open fun verbose(message: String, vararg args: Any) = broadcaster.verbose(logTag(), formatMessage(message, *args))
    open fun info(message: String, vararg args: Any) = broadcaster.info(logTag(), formatMessage(message, *args))
    open fun warn(message: String, vararg args: Any) = broadcaster.warn(logTag(), formatMessage(message, *args))
    open fun error(message: String, vararg args: Any) = broadcaster.error(logTag(), formatMessage(message, *args))

    open fun warnWithCause(e: Throwable?, message: String, vararg args: Any) = broadcaster.warnWithCause(logTag(), e, formatMessage(message, *args))
    open fun errorWithCause(e: Throwable?, message: String, vararg args: Any) = broadcaster.errorWithCause(logTag(), e, formatMessage(message, *args))
    open fun debugWithCause(e: Throwable?, message: String, vararg args: Any) = broadcaster.debugWithCause(logTag(), e, formatMessage(message, *args))
    open fun fatal(e: Throwable?, message: String, vararg args: Any) = broadcaster.fatal(logTag(), e, formatMessage(message, *args))

    // Formats the caller frame as "Class.method:line", or "" when the frame is not available
    open fun formatCaller(ex: Throwable): String {
        var ste: StackTraceElement? = null
        val stackTrace = ex.stackTrace
        if (stackTrace != null && stackDepth <= stackTrace.size) {
            ste = stackTrace[stackDepth]
        }
        if (ste == null) {
            return ""
        } else {
            var name = ste.className
            // indexOf returns -1 when the name has no dot, making skipto 0 and leaving the name
            // whole; otherwise everything up to the first dot is dropped, e.g. "a.b.C" becomes
            // "b.C".
            val skipto = name.indexOf('.', ignoreCase = false) + 1
            if (name.length > skipto) {
                name = name.substring(skipto)
            }
            return name + "." + ste.methodName + ":" + ste.lineNumber
        }
    }
}
