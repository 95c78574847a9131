package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed

// Offers the exception to every registered handler, then passes it on as a last resort.
internal fun reportUncaughtException(context: CoroutineContext, exception: Throwable) {
    val handlers = CoroutineExceptionHandlers.handlers
    handlers.forEach {
        try {
            // A handler throwing ExceptionSuccessfullyProcessed ends delivery, so later handlers
            // and the final report are skipped.
            it.handleException(context, exception)
        } catch (handlerException: ExceptionSuccessfullyProcessed) {
            // nothing to do, considered successfully processed here
            return
        } catch (handlerException: Throwable) {
            // Any other handler failure is reported combined with the original, and the remaining
            // handlers still run.
            val merged = wrapHandlerException(exception, handlerException)
            CoroutineExceptionHandlers.handleCoroutineException(merged)
        }
    }

    try {
        exception.addSuppressed(DiagnosticCoroutineContextException(context))
    } catch (e: Throwable) {
        // a failure here is ignored so that the exception is still delivered
    }
    CoroutineExceptionHandlers.handleCoroutineException(exception)
}
