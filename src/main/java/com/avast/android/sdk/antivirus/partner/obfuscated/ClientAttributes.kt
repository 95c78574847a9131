/*
 * Provides helpers for HTTP client calls: a typed attribute key for the client configuration, a
 * header check and the setup of one call's coroutine context. validateRequestHeaders rejects a
 * request that carries any name from HttpHeaderNames.unsafeHeadersList. attachToUserJob builds the
 * call context on the engine's context and ties its job to the calling coroutine's job.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.http.UnsafeHeaderException

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

val clientConfigKey: AttributeKey<HttpClientConfig<*>> =
    AttributeKey("client-config")

private val callContextKey: CoroutineName = CoroutineName("call-context")

fun validateRequestHeaders(requestBuilder: RequestData) {
    checkUnsafeHeaders(requestBuilder)
}

private fun checkUnsafeHeaders(builder: RequestData) {
    // All offending names are collected before throwing, so with two unsafe headers the message
    // lists both, as in [A, B].
    val unsafeHeaders: List<String> = builder.headers.names().filter { it in HttpHeaderNames.unsafeHeadersList }
    if (unsafeHeaders.isNotEmpty()) {
        throw UnsafeHeaderException(unsafeHeaders.toString())
    }
}

@OptIn(InternalCoroutinesApi::class)
suspend fun attachToUserJob(engine: HttpClientEngine, parentJob: Job): CoroutineContext {
    val callJob = Job(parentJob)
    // The call job is a child of parentJob, so cancelling parentJob also cancels the call; the
    // CoroutineName labels the call's coroutines as call-context.
    val callContext = engine.coroutineContext.plus(callJob).plus(callContextKey)
    // Without a Job in the caller's context there is nothing to link, so the context is returned
    // unlinked.
    val userJob = coroutineContext[Job] ?: return callContext

    // Cancels the call when the caller's job fails and drops that handler once the call completes.
    val callJobCompletionNotifier = userJob.invokeOnCompletion(onCancelling = true) { cause ->
        if (cause != null) {
            callJob.cancel()
        }
    }

    callJob.invokeOnCompletion { callJobCompletionNotifier.dispose() }
    return callContext
}
