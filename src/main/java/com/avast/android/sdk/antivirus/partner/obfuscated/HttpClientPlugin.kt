package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.HttpClient

/**
 * Client plugin has [key], [prepare] block and [setup] block to be installed into client.
 */
interface HttpClientPlugin<TConfig: Any, TPlugin: Any> {
    /**
     * Key to identify a plugin type.
     */
    public val key: AttributeKey<TPlugin>

    /**
     * Creates a plugin instance configured with the [block] parameters.
     */
    public fun prepare(block: TConfig.() -> Unit): TPlugin

    /**
     * Installs a plugin with configured parameters to the [scope].
     */
    public fun setup(plugin: TPlugin, scope: HttpClient)
}
