/*
 * Defines a five-level logging contract, from verbose through error, where each call takes a tag,
 * a format string, an optional throwable and format arguments, and returns a Boolean.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FormatLogger {

    fun logVerbose(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

    fun logDebug(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

    fun logInfo(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

    fun logWarning(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean

    fun logError(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
}
