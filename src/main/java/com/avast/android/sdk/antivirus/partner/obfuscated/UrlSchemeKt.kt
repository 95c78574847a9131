/*
 * Classifies a URL by scheme: https and wss count as secure, while ws and wss count as WebSocket.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The match is exact and case-sensitive, so a scheme of HTTPS gives false.
 */
val UrlComponents.isSecureUrl: Boolean
    get() = scheme == "https" || scheme == "wss"

val UrlComponents.isWebSocketUrl: Boolean
    get() = scheme == "ws" || scheme == "wss"
