package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.call.HttpClientCall
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import kotlin.coroutines.CoroutineContext

/**
 * Read-only view of one request bound to its call. coroutineContext defaults to the call's own
 * context, so implementers need not supply it.
 */
interface HttpRequestInfo : ValueSupplier, CoroutineContextHolder {
    /**
     * [Url] of current request
     */
    val url: Url

    /**
     * HTTP Method
     */
    val method: RequestBodyTypes

    /**
     * Current content attached to request
     */
    val content: OutgoingContent


    /**
     * Coroutine context for attached call. Delegates to [call.coroutineContext]
     */
    override val coroutineContext: CoroutineContext
        get() = call.coroutineContext


    /**
     * Attributes associated with the request
     */
    val attributes: AttributeContainer

    /**
     * A call for this request
     */
    val call: HttpClientCall
}
