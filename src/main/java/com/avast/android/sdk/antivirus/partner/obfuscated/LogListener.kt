/*
 * Declares one callback per log level, and implementations decide where each line goes. Any
 * message may arrive as null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Receives the messages that an [AlfLogger] formats, each with its tag.
 */
interface LogListener {
    fun debug(tag: String, message: String?)
    fun verbose(tag: String, message: String?)
    fun info(tag: String, message: String?)
    fun warn(tag: String, message: String?)
    /**
     * The WithCause variants and fatal also carry a throwable, which may be null as well.
     */
    fun warnWithCause(tag: String, e: Throwable?, message: String?)
    fun error(tag: String, message: String?)
    fun errorWithCause(tag: String, e: Throwable?, message: String?)
    fun debugWithCause(tag: String, e: Throwable?, message: String?)
    fun fatal(tag: String, e: Throwable?, message: String?)
}
