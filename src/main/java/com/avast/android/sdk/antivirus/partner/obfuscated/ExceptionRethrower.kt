package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ExceptionUtilsJvmKt

fun Throwable.rethrowException(): Nothing {
    rethrowCause(this)
}

private fun rethrowCause(cause: Throwable): Nothing {
    // Failures while copying the exception are ignored and the original cause is thrown
    val exceptionCause = try {
        ExceptionUtilsJvmKt.e(cause, cause)
    } catch (e: Throwable) {
        null
    }
    throw exceptionCause ?: cause
}
