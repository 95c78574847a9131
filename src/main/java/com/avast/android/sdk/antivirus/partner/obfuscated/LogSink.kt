/*
 * Debug, warning and error each come with and without a throwable, which may be null, while info
 * takes only a message. Tags and messages are never null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/** Where AppLogger also writes its lines, already sanitized. */
interface LogSink {
    fun d(tag: String, message: String)

    fun d(tag: String, message: String, throwable: Throwable?)

    fun i(tag: String, message: String)

    fun w(tag: String, message: String)

    fun w(tag: String, message: String, throwable: Throwable?)

    fun e(tag: String, message: String)

    fun e(tag: String, message: String, throwable: Throwable?)
}
