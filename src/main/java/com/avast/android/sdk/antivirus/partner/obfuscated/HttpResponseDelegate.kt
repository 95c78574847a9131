/*
 * Pairs an HttpClientCall with request info, forwarding every other HttpRequestInfo member to
 * origin.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.call.HttpClientCall

class HttpResponseDelegate(
    override val call: HttpClientCall,
    private val origin: HttpRequestInfo,
) : HttpRequestInfo by origin
