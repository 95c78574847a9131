/*
 * Declares one logging method per level, from verbose to error; each takes a tag, format text and
 * an optional error, and returns a Boolean.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Logger5 {
    fun v(tag: String, format: String, error: Throwable?): Boolean

    fun d(tag: String, format: String, error: Throwable?): Boolean

    fun i(tag: String, format: String, error: Throwable?): Boolean

    fun w(tag: String, format: String, error: Throwable?): Boolean

    fun e(tag: String, format: String, error: Throwable?): Boolean
}
