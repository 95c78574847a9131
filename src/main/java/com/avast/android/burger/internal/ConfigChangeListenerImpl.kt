/*
 * Applies configuration changes delivered as Bundles. onConfigChanged only queues each bundle on
 * bundleChannel. One coroutine started in init takes bundles off that channel and runs
 * evaluateBundle on each. evaluateBundle compares every known key with the current
 * configProvider.config and writes a rebuilt config back when anything differs. It then stores the
 * config version and sending interval in the ThrottleStore, sends a ConfigUpdateEvent on the
 * analytics channel, refreshes the topic filter and asks the Scheduler for heartbeat or upload
 * work.
 */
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

    /**
     * With a SupervisorJob, one launched child that fails does not cancel the scope, so the other
     * sending coroutines and the bundle loop keep running.
     */
    @PublishedApi
    internal val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * No capacity is given, so this is a rendezvous channel and each send suspends until the loop
     * below takes the bundle.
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
            // Bundles are evaluated one at a time, so two evaluateBundle calls never overlap their
            // reads and writes of configProvider.config and the settings.
            for (configBundle in bundleChannel) evaluateBundle(configBundle)
        }
    }

    override fun onConfigChanged(configBundle: Bundle) {
        // Sending happens in a new coroutine because send may suspend, and the caller returns at
        // once.
        scope.launch {
            bundleChannel.send(configBundle)
        }
    }

    @PublishedApi
    internal suspend fun evaluateBundle(configBundle: Bundle) {
        // This is a var because it is replaced by the rebuilt config below, so the scheduling at
        // the end sees the new sendingInterval.
        var config = configProvider.config
        val configVersionOld = config.configVersion

        // Not an update when the current config has no version, a version was stored before
        // or no config is set yet, and the new version isn't newer than the stored one
        val newConfigVersion = configBundle.getLong("configVersion", 0)
        val oldConfigVersion = settings.getLastConfigVersion()
        val configVersionChanged = newConfigVersion != configVersionOld
        // The update is blocked only when the current config version is 0, a version was stored or
        // no config is set, and the new version is not larger. With current 0, stored 5 and new 3
        // it is blocked. With new 7, or with any nonzero current version, it is allowed.
        val shouldConfigUpdate = !(
            configVersionOld == 0L &&
                (oldConfigVersion != 0L || !settings.isConfigSet()) &&
                newConfigVersion <= oldConfigVersion
            )
        // Only a real version change that is allowed counts here. It gates the update event, the
        // stored version and the heartbeat rescheduling.
        val configChanged = configVersionChanged && shouldConfigUpdate

        // Keys missing from the bundle fall back to the current values, so a missing key never
        // counts as a change for these fields.
        val burgerEnvelopeCapacityNew =
            configBundle.getInt("burgerEnvelopeCapacity", config.envelopeCapacity)
        val burgerQueueCapacityNew =
            configBundle.getInt("burgerQueueCapacity", config.queueCapacity)
        val burgerSendingIntervalNew =
            configBundle.getLong("burgerSendingInterval", config.sendingInterval)
        val shouldSendingIntervalUpdate = burgerSendingIntervalNew != config.sendingInterval
        val burgerHeartBeatIntervalNew =
            configBundle.getLong("burgerHeartBeatInterval", config.heartBeatInterval)
        val shouldHeartBeatIntervalUpdate =
            burgerHeartBeatIntervalNew != config.heartBeatInterval

        // A missing rule list becomes an empty list, so a bundle without this key clears the
        // current filtering rules.
        val burgerFilteringRulesNew =
            configBundle.getStringArrayList("burgerFilteringRules") ?: emptyList()
        val shouldFilteringRulesUpdate =
            config.topicFilterRules != burgerFilteringRulesNew

        val burgerABNTesting = ABNTest.fromParcelable(configBundle.getParcelableArrayList("burgerABNTests"))
        val shouldABTestsUpdate = config.abnTests != burgerABNTesting

        // A key that is present but holds null gives a null uuid, which clears it. A missing key
        // keeps the current uuid.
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

        val partnerIdNew = configBundle.getString("partnerId", config.partnerId)
        val shouldPartnerIdUpdate = config.partnerId != partnerIdNew

        val appVariantNew = configBundle.getInt("appVariant", config.variant)
        val shouldAppVariantUpdate = config.variant != appVariantNew

        // Check "backendEnvironment" against backendEnvironment if not null
        val burgerBackendVariantNew: String? = configBundle.getString("backendEnvironment")
        // A missing backendEnvironment never triggers an update. The builder below is not given
        // this value, so the config keeps what it has.
        val shouldBuildFlavorUpdate = burgerBackendVariantNew != null &&
            burgerBackendVariantNew != config.backendEnvironment

        val alphaWalletKeyNew = configBundle.getString("alphaWalletKey", config.walletKey)
        val shouldWalletKeyUpdate = !TextUtils.equals(config.walletKey, alphaWalletKeyNew)

        val alphaContainerIdNew = configBundle.getString("alphaContainerId", config.containerId)
        val shouldContainerIdUpdate = !TextUtils.equals(config.containerId, alphaContainerIdNew)

        // Defaults to null, so an absent key clears the current ip.
        val clientIpAddressNew =
            configBundle.getString("clientIpAddress", null)
        val shouldIpUpdate = !TextUtils.equals(config.ip, clientIpAddressNew)

        val vpnVpnNameNew = configBundle.getString("vpnVpnName", config.vpnName)
        val shouldVpnNameUpdate = !TextUtils.equals(config.vpnName, vpnVpnNameNew)

        val clientTelemetryNew = configBundle.getBoolean("clientTelemetry", config.isClientTelemetry)
        val shouldClientTelemetryUpdate = config.isClientTelemetry != clientTelemetryNew

        // getBoolean defaults to false here, so a bundle without silentMode turns silent mode off.
        val silentModeNew = configBundle.getBoolean("silentMode")
        val shouldSilentModeUpdate = config.isSilentMode != silentModeNew

        val licenseNew = configBundle.getString("license", config.license)
        val shouldLicenseUpdate = !TextUtils.equals(config.license, licenseNew)

        // runInterruptible lets a cancellation interrupt the decode. A blob that fails to parse is
        // logged and gives null, so it clears the current identity just as a missing key does.
        val skyringIdentityNew = configBundle.getByteArray("skyringIdentity")?.let { blob ->
            try {
                runInterruptible { SkyringIdentity.ADAPTER.decode(blob) }
            } catch (e: Exception) {
                Logs.logger.errorWithCause(e, "Unable to parse SkyringIdentity blob")
                null
            }
        }
        val shouldSkyringIdentityUpdate = !Objects.equals(config.skyringIdentity, skyringIdentityNew)

        // An absent key gives null, which clears the current appsFlyerId.
        val appsFlyerIdNew = configBundle.getString("appsFlyerId")
        val shouldAppsFlyerIdUpdate = !TextUtils.equals(config.appsFlyerId, appsFlyerIdNew)

        // Any single difference rebuilds the whole config. configVersionChanged is not gated by
        // shouldConfigUpdate, so a blocked version change still writes newConfigVersion into the
        // config, but it is not stored in the settings and not reported.
        val shouldFullUpdate = configVersionChanged || // any change in config version
            burgerEnvelopeCapacityNew != config.envelopeCapacity ||
            burgerQueueCapacityNew != config.queueCapacity ||
            shouldSendingIntervalUpdate ||
            shouldABTestsUpdate ||
            shouldHeartBeatIntervalUpdate ||
            shouldUuidUpdate ||
            shouldPartnerIdUpdate ||
            shouldAppVariantUpdate ||
            shouldBuildFlavorUpdate ||
            shouldWalletKeyUpdate ||
            shouldContainerIdUpdate ||
            shouldVpnNameUpdate ||
            shouldClientTelemetryUpdate ||
            shouldIpUpdate ||
            shouldSilentModeUpdate ||
            shouldLicenseUpdate ||
            shouldFilteringRulesUpdate ||
            shouldSkyringIdentityUpdate ||
            shouldAppsFlyerIdUpdate

        // The new interval is saved to the settings before the rebuild. Because it also makes
        // shouldFullUpdate true, the rebuilt config gets the same value.
        if (shouldSendingIntervalUpdate) {
            settings.setSendingInterval(burgerSendingIntervalNew)
        }

        if (shouldFullUpdate) {
            val newConfig = config.toBuilder()
                .setEnvelopeCapacity(burgerEnvelopeCapacityNew)
                .setQueueCapacity(burgerQueueCapacityNew)
                .setSendingInterval(burgerSendingIntervalNew)
                .setTopicFilterRules(burgerFilteringRulesNew)
                .setAbnTests(burgerABNTesting)
                .setHeartBeatInterval(burgerHeartBeatIntervalNew)
                .setConfigVersion(newConfigVersion)
                .setUuid(uuidNew)
                .setPartnerId(partnerIdNew)
                .setVariant(appVariantNew)
                .setWalletKey(alphaWalletKeyNew)
                .setContainerId(alphaContainerIdNew)
                .setVpnName(vpnVpnNameNew)
                .setClientTelemetry(clientTelemetryNew)
                .setIp(clientIpAddressNew)
                .setSilentMode(silentModeNew)
                .setLicense(licenseNew)
                .setSkyringIdentity(skyringIdentityNew)
                .setAppsFlyerId(appsFlyerIdNew)
                .build()

            // The provider is set first and the local is then replaced, so the event and the
            // scheduling below read the new values.
            configProvider.config = newConfig
            config = newConfig

            // Report only if config is changed
            if (configChanged) {
                // The event carries the new config's productEventTypePrefix and may suspend until
                // the channel accepts it.
                channel.send(ConfigUpdateEvent(newConfig.productEventTypePrefix))
                Logs.logger.info("Configuration update reported")
            }

            if (configChanged) {
                // The stored version becomes the oldConfigVersion of the next bundle's check, so
                // an older or equal version later is not applied as an update while the current
                // config version is 0.
                settings.setConfigVersion(newConfigVersion)
            }
        }

        // The filter is refreshed on every bundle, even when nothing changed.
        topicFilter.update(burgerFilteringRulesNew)
        if (configChanged && shouldHeartBeatIntervalUpdate) {
            // replaceCurrent = true swaps out the running heartbeat schedule instead of adding a
            // second one.
            scheduler.scheduleRegular(burgerHeartBeatIntervalNew, Scheduler.WorkType.HEARTBEAT, replaceCurrent = true)
        }

        // An immediate upload runs when the interval changed and updates are allowed, or when the
        // config changed and version reporting is on. Otherwise, if silent mode was just turned
        // off, regular uploads resume at the new sendingInterval, and the existing schedule is
        // replaced only when the interval changed too.
        if (shouldSendingIntervalUpdate && shouldConfigUpdate || // sending interval param change
            configChanged && config.isConfigVersionReporting // config change
        ) {
            scheduler.scheduleOneTime(Scheduler.WorkType.UPLOAD)
        } else if (shouldSilentModeUpdate && !silentModeNew) {
            scheduler.scheduleRegular(config.sendingInterval, Scheduler.WorkType.UPLOAD, shouldSendingIntervalUpdate)
        }
    }
}
