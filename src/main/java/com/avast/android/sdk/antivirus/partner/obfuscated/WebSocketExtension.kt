/*
 * Transforms WebSocket frames in both directions and reports the protocol signatures it offers and
 * whether it accepts the negotiated ones.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An extension to a WebSocket protocol.
 */
interface WebSocketExtension<ConfigType> {

    fun decodeFrame(frame: WebSocketFrame): WebSocketFrame

    fun encodeFrame(frame: WebSocketFrame): WebSocketFrame

    fun acceptsProtocols(negotiatedProtocols: List<ParameterizedSignature>): Boolean

    fun getProtocols(): List<ParameterizedSignature>
}
