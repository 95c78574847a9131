/*
 * Keeps one SdkConfig in memory, loaded from preferences on first use and refreshed by a query
 * once it has expired. Each public getter first calls queryIfExpired. That method checks the
 * context and the expiry, then hands the refresh to the common executor. The task queries, sets
 * coreState and replaces config. It then saves config under the key loadConfig reads and syncs
 * AppLogger's enabled flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.utils.TraceUtil

internal object SdkConfigHolder {

    /**
     * Volatile so that a config replaced by the executor task is visible to threads calling the
     * getters.
     */
    @Volatile
    private var config: SdkConfig = loadConfig()
    /**
     * Starts false and becomes true only after a query returns a config. A missing context resets
     * it to false.
     */
    private var coreState = false

    /**
     * Called only after config is replaced, which keeps the stored JSON and the logger switch in
     * step with it.
     */
    private fun saveConfig() {
        persistConfig(config)
        AppLogger.instance.isEnabled = config.isLoggingEnabled
    }

    private fun loadConfig(): SdkConfig {
        val context = UTraceApp.getContext()
        var sdkConfig: SdkConfig? = null
        if (context != null) {
            TracePreferences.getString(context, "key_sdk_config_data")?.let {
                if (!it.isNullOrBlank()) {
                    sdkConfig = SdkConfig.fromString(it)
                }
            }
        }
        // With no context or no non-blank stored string, starts from a default config with
        // lastQueryTime 0.
        return sdkConfig ?: SdkConfig(lastQueryTime = 0L)
    }

    private fun queryIfExpired() {
        val context = UTraceApp.getContext()
        // Without a context nothing is queried and coreState is forced to false, but config stays
        // as it was.
        if (context == null) {
            AppLogger.instance.debug("UTrace.Sdk.SdkConfig", "queryIfExpired() context==null ==> coreState=false")
            coreState = false
            return
        }
        if (!config.isExpired) {
            return
        }
        // Expiry is checked again inside the task because several getters may queue tasks before
        // the first one replaces config. Later tasks skip the query once a config that is not
        // expired is in place.
        runOnExecutor(TraceUtil.getCommonExecutor()) {
            if (config.isExpired) {
                val receive = querySdkConfig(context)
                coreState = receive != null
                // On failure the current fields are copied into a new SdkConfig, so the old
                // settings stay and are saved again.
                config =
                        receive ?: SdkConfig(
                                config.isEnabled, config.group, config.mode, config.isLoggingEnabled, config.settings, config.expiry
                        )
                AppLogger.instance.info(
                        "UTrace.Sdk.SdkConfig",
                        "queryIfExpired() receive=$config coreState=$coreState version=1.4.7-8671218-20240809-163401"
                )
                saveConfig()
            }
        }
    }

    private fun querySdkConfig(context: Context): SdkConfig? {
        return try {
            val result = BundleQuery.query(context, "query_sdk_config")
            AppLogger.instance.debug("UTrace.Sdk.SdkConfig", "querySdkConfig() result=$result")
            // A null or empty Bundle counts as no answer and gives null.
            if (result == null || result.isEmpty) {
                return null
            }
            SdkConfig.fromBundle(result)
        } catch (e: Throwable) {
            // 这里catch Throwable，因为这样可以捕获几乎所有经典的Exception + Error
            AppLogger.instance.warn("UTrace.Sdk.SdkConfig", "querySdkConfig() exception=${e.message}", e)
            null
        }
    }

    private fun persistConfig(data: SdkConfig) {
        val context = UTraceApp.getContext()
        if (context != null) {
            TracePreferences.putString(context, "key_sdk_config_data", data.toJsonString())
        }
    }

    /**
     * Like every getter below, this runs the expiry check and then reads config. If the refresh
     * runs on another thread, the value returned can still be the one from before the refresh.
     */
    fun getExpiry(): Long {
        queryIfExpired()
        return config.expiry
    }

    fun isCoreState(): Boolean {
        queryIfExpired()
        return coreState
    }

    fun getEntries(): Map<String, SdkConfig.Entry> {
        queryIfExpired()
        return config.entries
    }

    fun getSettings(): SdkConfig.Settings {
        queryIfExpired()
        return config.settings
    }

    fun isEnabled(): Boolean {
        queryIfExpired()
        return config.isEnabled
    }

}
