/*
 * Builds an analytics client from a chain of lazy values, so nothing runs at construction. The
 * first read of apiClient builds config. Config then pulls in the HTTP client, the host app's
 * version name and the installation identity. Because config is built only once, productId changes
 * only count if made before apiClient is first read.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIdentity
import com.avast.android.sdk.antivirus.partner.obfuscated.BurgerManager
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskCache
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpClient2
import com.avast.android.sdk.antivirus.partner.obfuscated.InstallationInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeoutDnsResolver
import java.util.concurrent.TimeUnit

internal class ApiClientHolder(context: Context) {

    private val versionName by lazy {
        // The host app's own version name, passed on as the container id.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    private val httpClient by lazy {
        HttpClient2.Builder()
            .retryOnConnectionFailure(true)
            .dns(TimeoutDnsResolver(5, TimeUnit.SECONDS))
            .readTimeout(5, TimeUnit.SECONDS)
            .cache(DiskCache(context.cacheDir, (6 shl 20).toLong())) // 6MiB
            .build()
    }

    private val analyticsUrl by lazy {
        "https://analytics.sdk-vendor.example"
    }

    /**
     * Read only once, when config is first built. Assignments after that point are ignored.
     */
    var productId = 667

    /**
     * Variant 666 and log level 2 are fixed here; only productId can be changed from outside.
     */
    private val config by lazy {
        AnalyticsConfig.createDefault()
            .setProductId(productId)
            .setVariant(666)
            .setLogLevel(2)
            .setGuid(InstallationInfo.get().guid())
            .setAppIdentity(AppIdentity.get(context))
            .setContainerId(versionName)
            .setHttpClient(httpClient)
            .setBurgerBackendUrl(analyticsUrl)
            .build()
    }

    val apiClient by lazy {
        BurgerManager.getBurger(context, config)
    }
}
