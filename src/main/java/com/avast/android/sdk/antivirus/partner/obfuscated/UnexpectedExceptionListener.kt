/*
 * Single-method callback, usable as a lambda, that receives a message and the unexpected
 * throwable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun interface UnexpectedExceptionListener {
    fun onUnexpectedException(msg: String, throwable: Throwable)
}
