/*
 * Builds an analytics Product from the AnalyticsConfig getters, SIM data read through the context,
 * the default locale's language tag, the Android platform constant and the OS release. The version
 * is UTF-8 encoded to bytes, and one string argument is fixed in code.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Build

import com.avast.analytics.sender.proto.Platform
import com.avast.analytics.sender.proto.Product

import java.util.Locale

import okio.ByteString.Companion.encodeUtf8

internal object ProductFactory {

    @JvmStatic
    fun createProduct(context: Context, burgerConfig: AnalyticsConfig): Product {
        return Product(
            burgerConfig.getProductCode(),
            burgerConfig.getProductVersion().encodeUtf8(),
            SimInfoReader.read(context),
            burgerConfig.getVariant(),
            burgerConfig.getBuildVariant(),
            burgerConfig.getPartnerId(),
            burgerConfig.getBackendEnvironment(),
            "5.1.0",
            Locale.getDefault().toLanguageTag(),
            Platform.ANDROID,
            Build.VERSION.RELEASE
        )
    }

}
