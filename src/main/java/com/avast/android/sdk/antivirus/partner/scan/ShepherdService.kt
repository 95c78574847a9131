/*
 * Connects the SDK lifecycle to the Shepherd2 remote configuration library. initialize and
 * updateConfig both end in applyConfig, which registers a remote config listener backed by the
 * settings storage and initializes Shepherd2 with installation, key, profile and server extras,
 * under a synchronized check of the initialized flag. After the first successful setup,
 * applyConfig does nothing, while updateConfig still toggles Shepherd2 settings and can record a
 * custom analytics address. The OkHttp client, profile id and server URL are each computed once,
 * on first use.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import android.net.Uri
import android.util.Patterns
import androidx.core.os.bundleOf
import com.avast.android.sdk.antivirus.partner.AvSdkConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIdentity
import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkLifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.InstallationInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigListener
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeoutDnsResolver
import com.avast.android.shepherd2.ConfigManager
import com.avast.android.shepherd2.Shepherd2
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * 6 × 1024 × 1024 bytes, the size limit of the OkHttp response cache kept in the app cache
 * directory.
 */
private const val CACHE_SIZE = 6_291_456L

class ShepherdService(
    private val context: Context,
    private val settings: SettingsStorage
) : AvSdkLifecycle {

    /**
     * Volatile because release reads it without the lock that applyConfig holds while setting it.
     */
    @Volatile
    private var initialized = false

    private var customAnalyticsUri: Uri? = null

    private val httpClientLazy = lazy {
        OkHttpClient.Builder()
            .followRedirects(true)
            .dns(TimeoutDnsResolver(5, TimeUnit.SECONDS))
            .readTimeout(5, TimeUnit.SECONDS)
            .cache(Cache(context.cacheDir, CACHE_SIZE))
            .build()
    }
    private val profileIdLazy = lazy { InstallationInfo.getProfileId(context) }
    /**
     * customAnalyticsUri is read only on first access, so an address recorded after the URL was
     * first used does not change it.
     */
    private val shepherdUrlLazy = lazy {
        customAnalyticsUri?.toString() ?: "https://shepherd.example"
    }

    override fun release() {
        if (initialized) {
            Shepherd2.ping()
        }
    }

    override fun initialize(vpsVersion: String?, config: AvSdkConfig) {
        val extras = bundleOf(
            "intent.extra.ams.VPS_VERSION" to vpsVersion
        )
        // Passes the VPS version, which may be null, to Shepherd2 before the shared setup in
        // applyConfig.
        Shepherd2.addSdkParams(Shepherd2.Sdk.AV_SDK, extras)

        applyConfig(config)
    }

    override fun updateConfig(config: AvSdkConfig) {
        Shepherd2.setSettingsEnabled(config.networkOperationEnabled)

        // validateAnalyticsUri throws before the assignment, so an invalid address leaves the
        // previous one in place, while settings enablement has already been updated.
        config.customAnalyticsServerAddress?.let { uri ->
            validateAnalyticsUri(uri)
            customAnalyticsUri = uri
        }

        applyConfig(config)
    }

    @Synchronized
    override fun applyConfig(config: AvSdkConfig) {
        if (initialized) {
            return
        }

        // The early return above means the listener is added once per successful setup; a setup
        // that throws after this line adds another listener when retried.
        ConfigManager.addListener(RemoteConfigListener(this.settings))
        val extras = bundleOf(
            "intent.extra.common.INSTALLATION_GUID" to InstallationInfo.get().guid(),
            "intent.extra.common.API_KEY" to AppIdentity.getInstance().apiKey(),
            "intent.extra.common.PROFILE_ID" to profileId,
            "intent.extra.internal.SHEPHERD2_SERVER" to shepherdUrl,
            "intent.extra.common.SDK_VERSION" to "2.10.0"
        )

        Shepherd2.init(httpClient, Shepherd2.Sdk.AV_SDK, context, extras, true, config.networkOperationEnabled)
        // Shepherd2.forceRefresh() is only called when network operations are enabled.
        if (config.networkOperationEnabled) {
            Shepherd2.forceRefresh()
        }
        // Set only after the setup above returns, so if it throws, the next call retries the whole setup.
        initialized = true

        SdkLogger.d(
            "\n Shepherd init \n  GUID :${extras.getString("intent.extra.common.INSTALLATION_GUID")} \n  ProfileId : ${
                extras.getString(
                    "intent.extra.common.PROFILE_ID"
                )
            } "
        )
    }

    private fun validateAnalyticsUri(uri: Uri) {
        // matches() requires the whole string, not just a part of it, to fit the web URL pattern.
        if (!Patterns.WEB_URL.matcher(uri.toString()).matches()) {
            val msg = "Not a valid custom analytics uri = $uri"
            SdkLogger.d(msg)
            throw IllegalArgumentException(msg)
        }
    }

    val profileId: String
        get() = profileIdLazy.value

    val shepherdUrl: String
        get() = shepherdUrlLazy.value

    val httpClient: OkHttpClient by httpClientLazy

}
