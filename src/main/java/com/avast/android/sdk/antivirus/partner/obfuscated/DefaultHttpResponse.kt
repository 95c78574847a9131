/*
 * Response whose status, version, URL, content and headers are copied from HttpMessageData at
 * construction, while its coroutine context is read from the call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.call.HttpClientCall
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import kotlin.coroutines.CoroutineContext

open class DefaultHttpResponse(
  override val call: HttpClientCall,
  data: HttpMessageData
): HttpRequestInfo {
  /**
   * A getter rather than a stored value, so each read returns the call's current context.
   */
  override val coroutineContext: CoroutineContext
    get() = call.coroutineContext

  override val status: RequestBodyTypes = data.status

  override val version: ProtocolVersion = data.version

  override val url: Url = data.url

  override val content: OutgoingContent = data.content

  override val headers: DayDefaults = data.headers
}
