package com.avast.android.burger.internal

import android.os.Bundle
import android.text.TextUtils
import com.avast.analytics.sender.proto.SkyringIdentity
import com.avast.android.burger.ABNTest
import com.avast.android.burger.internal.scheduling.Scheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigChangeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigUpdateEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import com.avast.android.sdk.antivirus.partner.obfuscated.TopicFilter
import java.util.Objects
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * Actor that applies config bundles one at a time, so updates to the provider, the stored state
 * and the scheduler never interleave.
 */
internal class ConfigChangeListenerImpl(
    @PublishedApi
    internal val configProvider: ConfigProvider,
    @PublishedApi
    internal val topicFilter: TopicFilter,
    @PublishedApi
    internal val scheduler: Scheduler,
    @PublishedApi
    internal val settings: ThrottleStore,
    @PublishedApi
    internal val channel: Channel<AnalyticsEvent>,
    dispatcher: CoroutineDispatcher
) : ConfigChangeListener {

    @PublishedApi
    internal val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Created with no capacity argument, so each send suspends until the actor loop takes the
     * bundle.
     */
    @PublishedApi
    internal val bundleChannel = Channel<Bundle>()

    /**
     *      Actor coroutine handling all the config bundles. Ensures that the data set
     *      is always handled in the correct order.
     */
    init {
        // This coroutine is a loop, so it will run until the bundle channel is closed
        @Suppress("EXPERIMENTAL_API_USAGE")
        scope.launch {
            for (configBundle in bundleChannel) evaluateBundle(configBundle)
        }
    }

    override fun onConfigChanged(configBundle: Bundle) {
        // Launched so the caller never suspends on the actor channel.
        scope.launch {
            bundleChannel.send(configBundle)
        }
    }

    @PublishedApi
    internal suspend fun evaluateBundle(configBundle: Bundle) {
        // A var because it is replaced after an update, so the scheduling below reads the new
        // values.
        var config = configProvider.config
        // sendIntervalMillis holds the config version, because the builder below writes
        // newConfigVersion into it.
        val burgerSendingIntervalOld = config.sendIntervalMillis

        // Not an update when the current config has no version, a version was stored before
        // or no config is set yet, and the new version isn't newer than the stored one
        val newConfigVersion = configBundle.getLong("configVersion", 0)
        val oldConfigVersion = settings.getLastConfigVersion()
        val configVersionChanged = newConfigVersion != burgerSendingIntervalOld
        // For example, with a current version of 0, a stored version of 5 and a new version of 3,
        // this is false. A new version of 6 makes it true.
        val shouldConfigUpdate = !(
            burgerSendingIntervalOld == 0L &&
                (oldConfigVersion != 0L || !settings.isConfigSet()) &&
                newConfigVersion <= oldConfigVersion
            )
        val configChanged = configVersionChanged && shouldConfigUpdate

        // Missing numeric keys default to the current value, so an absent key counts as no change.
        val burgerEnvelopeCapacityNew =
            configBundle.getInt("burgerEnvelopeCapacity", config.retryLimit)
        val burgerQueueCapacityNew =
            configBundle.getInt("burgerQueueCapacity", config.queueSize)
        val burgerSendingIntervalNew =
            configBundle.getLong("burgerSendingInterval", config.createdAtMillis)
        val shouldSendingIntervalUpdate = burgerSendingIntervalNew != config.createdAtMillis
        val burgerHeartBeatIntervalNew =
            configBundle.getLong("burgerHeartBeatInterval", config.cacheExpiryMillis)
        val shouldHeartBeatIntervalUpdate =
            burgerHeartBeatIntervalNew != config.cacheExpiryMillis

        // A missing list becomes empty, which clears any current rules.
        val burgerFilteringRulesNew =
            configBundle.getStringArrayList("burgerFilteringRules") ?: emptyList()
        val shouldFilteringRulesUpdate =
            config.tags != burgerFilteringRulesNew

        val burgerABNTesting = ABNTest.fromParcelable(configBundle.getParcelableArrayList("burgerABNTests"))
        val shouldABTestsUpdate = config.abTests != burgerABNTesting

        // A key that is present with a null value clears the uuid. An absent key keeps the current
        // uuid.
        var uuidNew = if (configBundle.containsKey("uuid")) {
            configBundle.getString("uuid", null)
        } else {
            // UUID is optional, so in some occasions won't be found in the bundle
            config.uuid
        }
        // Let's check uuidNew is a valid UUID first
        if (uuidNew != null && !uuidNew.matches(Regex("^[a-zA-Z0-9]{16}$"))) {
            Logs.logger.warn("Invalid UUID '%s' passed in config change. UUID doesn't match pattern ^[a-zA-Z0-9]{16}\$", uuidNew)

            // Reset uuidNew to null so it won't be added to the burger configuration
            uuidNew = null
        }

        val shouldUuidUpdate = config.uuid != uuidNew

        val partnerIdNew = configBundle.getString("partnerId", config.sessionId)
        val shouldPartnerIdUpdate = config.sessionId != partnerIdNew

        val appVariantNew = configBundle.getInt("appVariant", config.retryCount)
        val shouldAppVariantUpdate = config.retryCount != appVariantNew

        // Check "backendEnvironment" against buildFlavor if not null
        val burgerBackendVariantNew: String? = configBundle.getString("backendEnvironment")
        // A null backendEnvironment never triggers an update and is never written to the config.
        val shouldBuildFlavorUpdate = burgerBackendVariantNew != null &&
            burgerBackendVariantNew != config.buildFlavor

        val alphaWalletKeyNew = configBundle.getString("alphaWalletKey", config.locale)
        val shouldLocaleUpdate = !TextUtils.equals(config.locale, alphaWalletKeyNew)

        val alphaContainerIdNew = configBundle.getString("alphaContainerId", config.backendUrl)
        val shouldBackendUrlUpdate = !TextUtils.equals(config.backendUrl, alphaContainerIdNew)

        // Defaults to null, so an absent key clears the current channel.
        val clientIpAddressNew =
            configBundle.getString("clientIpAddress", null)
        val shouldChannelUpdate = !TextUtils.equals(config.channel, clientIpAddressNew)

        val vpnVpnNameNew = configBundle.getString("vpnVpnName", config.profileName)
        val shouldProfileUpdate = !TextUtils.equals(config.profileName, vpnVpnNameNew)

        val clientTelemetryNew = configBundle.getBoolean("clientTelemetry", config.isWifiOnly)
        val shouldWifiOnlyUpdate = config.isWifiOnly != clientTelemetryNew

        // An absent key reads as false.
        val silentModeNew = configBundle.getBoolean("silentMode")
        val shouldEnableUpdate = config.isEnabled != silentModeNew

        val licenseNew = configBundle.getString("license", config.customerId)
        val shouldCustomerIdUpdate = !TextUtils.equals(config.customerId, licenseNew)

        val skyringIdentityNew = configBundle.getByteArray("skyringIdentity")?.let { blob ->
            try {
                // runInterruptible lets cancellation interrupt the blocking decode.
                runInterruptible { SkyringIdentity.ADAPTER.decode(blob) }
            } catch (e: Exception) {
                Logs.logger.errorWithCause(e, "Unable to parse SkyringIdentity blob")
                // A blob that fails to parse gives null, which clears any current identity.
                null
            }
        }
        val shouldIdentityUpdate = !Objects.equals(config.identity, skyringIdentityNew)

        // An absent key gives null, which clears the current appVersion.
        val appsFlyerIdNew = configBundle.getString("appsFlyerId")
        val shouldAppVersionUpdate = !TextUtils.equals(config.appVersion, appsFlyerIdNew)

        // A version change alone forces a rebuild, even when shouldConfigUpdate is false.
        val shouldFullUpdate = configVersionChanged || // any change in config version
            burgerEnvelopeCapacityNew != config.retryLimit ||
            burgerQueueCapacityNew != config.queueSize ||
            shouldSendingIntervalUpdate ||
            shouldABTestsUpdate ||
            shouldHeartBeatIntervalUpdate ||
            shouldUuidUpdate ||
            shouldPartnerIdUpdate ||
            shouldAppVariantUpdate ||
            shouldBuildFlavorUpdate ||
            shouldLocaleUpdate ||
            shouldBackendUrlUpdate ||
            shouldProfileUpdate ||
            shouldWifiOnlyUpdate ||
            shouldChannelUpdate ||
            shouldEnableUpdate ||
            shouldCustomerIdUpdate ||
            shouldFilteringRulesUpdate ||
            shouldIdentityUpdate ||
            shouldAppVersionUpdate

        if (shouldSendingIntervalUpdate) {
            // Stored whether or not the full config is rebuilt.
            settings.setSendingInterval(burgerSendingIntervalNew)
        }

        if (shouldFullUpdate) {
            // Each setter is the one that fills the field its value's getter above reads back
            // (BurgerConfig's builder names them crosswise).
            val newConfig = config.toBuilder()
                .setQueueSize(burgerEnvelopeCapacityNew)
                .setMaxRecords(burgerQueueCapacityNew)
                .setTimeoutMillis(burgerSendingIntervalNew)
                .setTags(burgerFilteringRulesNew)
                .setAbTests(burgerABNTesting)
                .setSendIntervalMillis(burgerHeartBeatIntervalNew)
                .setSessionTimeoutMillis(newConfigVersion)
                .setProfileName(uuidNew)
                .setSessionId(partnerIdNew)
                .setBatchSize(appVariantNew)
                .setDeviceId(alphaWalletKeyNew)
                .setAppVersion(alphaContainerIdNew)
                .setLocale(vpnVpnNameNew)
                .setWifiOnly(clientTelemetryNew)
                .setAppName(clientIpAddressNew)
                .setDebug(silentModeNew)
                .setChannel(licenseNew)
                .setIdentity(skyringIdentityNew)
                .setUuid(appsFlyerIdNew)
                .build()

            configProvider.config = newConfig
            config = newConfig

            // Report only if config is changed
            if (configChanged) {
                channel.send(ConfigUpdateEvent(newConfig.eventTypePrefix))
                Logs.logger.info("Configuration update reported")
            }

            if (configChanged) {
                settings.setConfigVersion(newConfigVersion)
            }
        }

        // Runs on every bundle, even when nothing changed.
        topicFilter.update(burgerFilteringRulesNew)
        if (configChanged && shouldHeartBeatIntervalUpdate) {
            scheduler.scheduleRegular(burgerHeartBeatIntervalNew, Scheduler.WorkType.HEARTBEAT, replaceCurrent = true)
        }

        // && binds tighter than ||, so each pair is evaluated on its own.
        if (shouldSendingIntervalUpdate && shouldConfigUpdate || // sending interval param change
            configChanged && config.isDebug // config change
        ) {
            scheduler.scheduleOneTime(Scheduler.WorkType.UPLOAD)
        } else if (shouldEnableUpdate && !silentModeNew) {
            // Uses the already replaced config, so this is the new interval. The existing work is
            // overridden only when the interval changed.
            scheduler.scheduleRegular(config.createdAtMillis, Scheduler.WorkType.UPLOAD, shouldSendingIntervalUpdate)
        }
    }
}
