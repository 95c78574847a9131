/*
 * Wraps an existing request under another call. Every property except call is read from origin on
 * each access, so later changes to origin show through.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class DelegatingHttpRequest(
    override val call: ClientCall,
    private val origin: ClientRequest
) : ClientRequest {
    override val url: io.ktor.http.Url get() = origin.url
    override val value: DayDefaults get() = origin.value
    override val method: RequestBodyTypes get() = origin.method
    override val content: io.ktor.http.content.OutgoingContent get() = origin.content
    override val coroutineContext: kotlin.coroutines.CoroutineContext get() = origin.coroutineContext
    override val attributes: AttributeStore get() = origin.attributes
}
