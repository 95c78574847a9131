/*
 * Closes a nullable resource and does nothing on null; when a cause is given, a close failure is
 * added to it as suppressed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.Closeable

fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            ThrowableUtils.addSuppressed(cause, closeException)
        }
}
