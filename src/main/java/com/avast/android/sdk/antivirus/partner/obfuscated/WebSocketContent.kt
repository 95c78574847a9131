/*
 * Supplies the request headers for a WebSocket upgrade handshake, with a new random key for each
 * instance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.request.ClientUpgradeContent
import io.ktor.http.Headers
import io.ktor.util.generateNonce

class WebSocketContent : ClientUpgradeContent() {
    /**
     * Sixteen random nonce bytes encoded as Base64, made once when the object is built and sent as
     * the Sec-WebSocket-Key.
     */
    private val key = Base64.encode(generateNonce(16))

    override val headers: Headers = HeadersBuilder().apply {
        append(HttpHeaders.Upgrade, "websocket")
        append(HttpHeaders.Connection, "upgrade")
        append(HttpHeaders.SecWebSocketKey, key)
        append(HttpHeaders.SecWebSocketVersion, "13")
    }.build()

    override fun toString(): String = "WebSocketContent"
}
