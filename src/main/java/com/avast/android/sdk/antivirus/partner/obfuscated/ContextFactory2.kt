/*
 * Builds a ContextProvider for an Application. When the JSON parses into a ContextConfig, it
 * returns a provider that holds that config. Otherwise it returns the default provider. Both paths
 * pass through wrap.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application
import com.oplus.base.global.ContextConfig
import com.oplus.base.utils.fromJsonOrNull

object ContextFactory2 {
    /**
     * An identity pass-through: every provider leaves the factory unchanged.
     */
    private fun wrap(src: ContextProvider): ContextProvider {
        return src
    }

    fun create(application: Application, configJson: String?): ContextProvider {
        // Falls back to the default provider when fromJsonOrNull yields null for configJson.
        return fromJsonOrNull(configJson, ContextConfig::class.java)
            ?.let { wrap(ConfiguredContextProvider(application, it)) }
            ?: createDefault(application)
    }

    fun createDefault(application: Application): ContextProvider = wrap(DefaultContextProvider(application))

    /**
     * Holds only the application and adds no members.
     */
    private class DefaultContextProvider(
        private val application: Application
    ) : ContextProvider

    private class ConfiguredContextProvider(
        private val application: Application,
        private val config: ContextConfig
    ) : ContextProvider
}
