/*
 * Sends log calls to Android logcat through Log.println and drops any below a minimum priority.
 * Every level method goes through printLog, which joins the message with an optional stack trace
 * and shortens the tag through an LRU cache. Short text is printed in one call; long text goes to
 * printChunked, which splits it by line and by length.
 */
package com.avast.android.logging

import android.util.Log
import android.util.LruCache
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger
import com.avast.android.sdk.antivirus.partner.obfuscated.TagUtils
import kotlin.math.min

internal open class LogcatLogger() : Logger {

    private var tagCacheEnabled = true
    /**
     * Defaults to WARN, so verbose, debug and info calls are dropped unless the secondary
     * constructor lowers it.
     */
    private var minPriority = Level.WARN.value

    private val tagCache = LruCache<String, String?>(1024)

    /**
     * NONE sits at Log.ASSERT + 3 (10), above every real level, so using its value as the minimum
     * silences all output.
     */
    enum class Level(val value: Int, val logLetter: String) {
        VERBOSE(Log.VERBOSE, "V"),
        DEBUG(Log.DEBUG, "D"),
        INFO(Log.INFO, "I"),
        WARN(Log.WARN, "W"),
        ERROR(Log.ERROR, "E"),
        ASSERT(Log.ASSERT, "A"),
        NONE(Log.ASSERT + 3, "N")
    }

    /**
     * Takes a raw priority such as Log.DEBUG or Level.NONE.value, which each call's level is
     * compared against directly.
     */
    constructor(loggingLevel: Int) : this() {
        this.minPriority = loggingLevel
    }

    override fun v(tag: String, message: String?) {
        printLog(Level.VERBOSE.value, tag, message, null)
    }

    override fun d(tag: String, message: String?) {
        printLog(Level.DEBUG.value, tag, message, null)
    }

    override fun i(tag: String, message: String?) {
        printLog(Level.INFO.value, tag, message, null)
    }

    override fun w(tag: String, message: String?) {
        printLog(Level.WARN.value, tag, message, null)
    }

    override fun e(tag: String, message: String?) {
        printLog(Level.ERROR.value, tag, message, null)
    }

    override fun verboseWithThrowable(tag: String, throwable: Throwable?, message: String?) {
        printLog(Level.VERBOSE.value, tag, message, throwable)
    }

    override fun d(tag: String, throwable: Throwable?, message: String?) {
        printLog(Level.DEBUG.value, tag, message, throwable)
    }

    override fun warnWithThrowable(tag: String, throwable: Throwable?, message: String?) {
        printLog(Level.WARN.value, tag, message, throwable)
    }

    override fun errorWithThrowable(tag: String, throwable: Throwable?, message: String?) {
        printLog(Level.ERROR.value, tag, message, throwable)
    }

    private fun printLog(logLevel: Int, tag: String, message: String?, throwable: Throwable?) {
        if (logLevel < minPriority) {
            return
        }

        // A throwable with no message logs only the stack trace, and both together log the message
        // and then the trace; with neither, the return inside when leaves printLog and nothing is
        // printed.
        val effectiveMessage: String? = when {
            message.isNullOrEmpty() && throwable != null -> Log.getStackTraceString(throwable)
            !message.isNullOrEmpty() && throwable != null -> {
                message + ("\n\n                " + Log.getStackTraceString(throwable) + "\n                ").trimIndent()
            }
            message.isNullOrEmpty() -> return // Ignore messages that do not have anything to log
            else -> message
        }

        val safeTag = resolveTag(tag)

        // The value cannot be null here because every null path has already returned; text under
        // 4000 characters goes out in a single call.
        if (effectiveMessage!!.length < MAX_ANDROID_LOG_LINE_LENGTH) {
            Log.println(logLevel, safeTag, effectiveMessage)
            return
        }

        // Long messages are printed line by line, in chunks of at most MAX_ANDROID_LOG_LINE_LENGTH characters
        printChunked(logLevel, safeTag, effectiveMessage)
    }

    /**
     * Each pass takes the text up to the next newline, or up to the end, and prints it in slices
     * of at most 4000 characters; an empty line is still printed once by the do-while. For
     * example, a 9000-character line prints 0-4000, 4000-8000 and 8000-9000.
     */
    private fun printChunked(logLevel: Int, tag: String, message: String?) {
        val length = message?.length ?: 0
        var i = 0

        while (i < length) {
            var newline = message!!.indexOf('\n', startIndex = i)
            newline = if (newline != -1) newline else length
            do {
                val end = min(newline, i + MAX_ANDROID_LOG_LINE_LENGTH)
                val part = message.substring(i, end)
                Log.println(logLevel, tag, part)
                i = end
            } while (i < newline)
            // Steps past the newline character so that it is not printed at the start of the next
            // line.
            i++
        }
    }

    private fun resolveTag(tag: String): String {
        return if (tagCacheEnabled) {
            var safeTag = tagCache.get(tag)

            // An absent or empty cached value is computed again and stored.
            if (safeTag.isNullOrEmpty()) {
                safeTag = TagUtils.limit(tag, MAX_ANDROID_TAG_LENGTH)
                tagCache.put(tag, safeTag)
            }

            safeTag
        } else {
            tag
        }
    }

    companion object {
        private const val MAX_ANDROID_LOG_LINE_LENGTH = 4000
        private const val MAX_ANDROID_TAG_LENGTH = 23
    }

}
