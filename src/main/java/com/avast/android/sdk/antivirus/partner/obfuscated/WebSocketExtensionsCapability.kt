/*
 * Singleton capability key with a Unit payload, whose toString returns its own name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object WebSocketExtensionsCapability : Capability<Unit> {
    override fun toString(): String {
        return "WebSocketExtensionsCapability"
    }
}
