package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CancellationException

/**
 * Creates a cancellation exception with a specified message and cause.
 */
fun CancellationException(message: String?, cause: Throwable?) =
    CancellationException(message).apply { initCause(cause) }
