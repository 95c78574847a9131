/*
 * Declares the attribute key that holds a list of WebSocket extensions.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public val extensionsKey: AttributeKey<List<WebSocketExtension<*>>> =
    AttributeKey("Websocket extensions")
