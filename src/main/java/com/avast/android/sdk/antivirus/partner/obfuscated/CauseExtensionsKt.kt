/*
 * Returns this when cause is null or already set; otherwise e's non-null result, given this stack
 * trace, or this when e gives null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.e

fun Throwable.withCause(cause: Throwable?): Throwable {
    if (cause == null || this.cause == cause) {
        return this
    } else {
        return e(this, cause)?.also {
            it.stackTrace = stackTrace
        } ?: this
    }
}
