package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CancellationException

/**
 * Walks down a chain of [CancellationException] causes and returns the first
 * cause that is not a `CancellationException`, or the last one in the chain.
 * Returns the receiver itself if an exception is its own cause.
 */
fun Throwable.unwrapCancellation(): Throwable {
    var current: Throwable = this
    while (current is CancellationException) {
        // A self-caused exception would loop forever, so the original receiver is returned.
        if (current == current.cause) return this
        // Example: a CancellationException caused by an IOException yields the IOException. A null
        // cause yields the last CancellationException.
        current = current.cause ?: return current
    }
    return current
}
