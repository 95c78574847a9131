/*
 * Keeps one app's remote tracking configuration. `init` builds a `GlobalDomainControl` and an
 * `AppConfigControl` and subscribes to their feeds, and each subscription writes what it receives
 * into the shared `configCache`. Nearly all getters read that cache, so until a feed delivers they
 * return whatever the cache already holds. Event rules also feed per-event flags: once rules
 * arrive, `eventRuleReady` is set, the callback is told, and each rule's `bitMapConfig` is saved
 * to preferences as "<key>_dcc". `getEventDccFlags` later reads those saved values back.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigCache
import com.avast.android.sdk.antivirus.partner.obfuscated.EventFlags
import com.avast.android.sdk.antivirus.partner.obfuscated.EventRuleCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.HLogManager
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.remoteconfig.control.AppConfigControl
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalDomainControl
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import kotlin.random.Random

class RemoteAppConfigManager(val appId: Long) : RemoteConfigProvider {

    private var globalDomainControl: GlobalDomainControl? = null
    private var appConfigControl: AppConfigControl? = null
    private var callback: EventRuleCallback? = null
    private val configCache = ConfigCache()
    /**
     * Property initializers run top to bottom, so `configCache` must be declared above this line;
     * otherwise `randomHashTime` would read an uninitialized cache. The first value comes from the
     * cache's bounds at construction time.
     */
    private var hashUploadTime = randomHashTime()
    /**
     * Set to true only by a successful event-rule delivery and never reset, so a later failure
     * does not clear it.
     */
    private var eventRuleReady = false

    private fun randomHashTime(): Long {
        val from = configCache.appConfig().hashTimeFrom
        val until = configCache.appConfig().hashTimeUntil
        // When from <= until, both bounds are included: from=10, until=20 gives 10..20, and
        // from=until=5 gives 5. When the bounds are swapped the upper end is left out: from=20,
        // until=10 gives 10..19.
        return if (from <= until) Random.nextLong(from, until + 1)
        else Random.nextLong(until, from)
    }

    private fun initGlobalDomainControl(isTestDevice: Boolean) {
        val globalDomainControl = GlobalDomainControl(appId, isTestDevice)
        // Each delivery replaces the cached global domains, which the upload-host getters below
        // read.
        globalDomainControl.subscribeDomains {
            runIfDebug {
                LogHelper.getLogger().debug(
                    TAG,
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... globalDomain result: $it"
                )
            }
            // 更新 domain
            configCache.updateGlobalDomains(it)
        }
        // Overwritten on every call, so after `reInitGlobalDomainControl` the version queries and
        // `notifyUpdate` reach only the newest domain control.
        this.globalDomainControl = globalDomainControl
    }

    override fun init(isTestDevice: Boolean) {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] init appConfig starting... isTestDevice=[$isTestDevice]"
        )
        initGlobalDomainControl(isTestDevice)

        val appConfigControl = AppConfigControl(appId, isTestDevice)

        appConfigControl.subscribeAppConfigEntityControl {
            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... appConfig result: $it"
            )
            //更新appConfig
            configCache.updateAppConfig(it)
            // A new random hash time is drawn from the updated bounds on every app-config
            // delivery, so the value can change between reads.
            this.hashUploadTime = this.randomHashTime()
            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success update hashUploadTime:$hashUploadTime"
            )

            // This branch can only switch HLog on. When `enableHLog` is false, `setEnabled` is not
            // called here.
            if (HLogManager.getInstance().isSupported() && it.enableHLog) {
                HLogManager.getInstance().init(TrackConfig.getContext())
                //开启HLog
                HLogManager.getInstance().setEnabled(it.enableHLog)
            }
            LogHelper.getLogger().debug(
                "HLog",
                "appId=[$appId], HLog function is ${it.enableHLog}"
            )
        }
        appConfigControl.subscribeAppConfigFlexibleEntityControl {
            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] query appConfigFlexibleEntity success... appConfigFlexibleEntity result: $it"
            )
            // 更新 flexible config
            configCache.updateFlexibleConfig(it)
            // Reads the field, not the local control. The field is assigned only after all
            // subscriptions are registered, so a delivery that arrives before then skips
            // `checkUpdate`.
            if (!it.enableUploadTrack) {
                this.appConfigControl?.checkUpdate()
            }
        }

        appConfigControl.subscribeEventRule({
            // 更新 event rules
            configCache.updateEventRules(it)
            // Non-empty rules clear the first-request flag; empty rules set it. The flag is
            // written both in memory and to preferences, so the next `init` restores the same
            // state.
            if (it.isNotEmpty()) {
                if (TrackApi.getInstance(appId).isFirstRequestEventRule()) {
                    TrackApi.getInstance(appId).setFirstRequestEventRule(false)
                    SharePreferenceHelper.getPreferences(appId).setBoolean("is_first_request_event_rule", false)
                }
            } else {
                TrackApi.getInstance(appId).setFirstRequestEventRule(true)
                SharePreferenceHelper.getPreferences(appId).setBoolean("is_first_request_event_rule", true)
                LogHelper.getLogger().info(
                    TAG,
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... eventRule result is empty allow upload"
                )
            }

            // Listeners are notified before `eventRuleReady` becomes true. A listener that calls
            // `isEventRuleReady` inside `onSuccess` on the first delivery therefore sees false.
            callback?.onSuccess(appId)

            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... eventRule result: $it"
            )
            eventRuleReady = true

            // Persists the rule bitmaps through `LogHelper.execute` instead of inline in this
            // callback. `saveEventBitMaps` reads the rules back through `TrackApi`.
            LogHelper.execute {
                saveEventBitMaps()
            }
        }, {
            // A failure changes neither the cached rules nor `eventRuleReady`; only listeners and
            // the log hear about it.
            callback?.onFailure(appId)
            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] eventRule subscribe error: ${it.message}"
            )
        })
        appConfigControl.subscribeBlackEntityControl {
            configCache.updateBlackEntities(it)
            LogHelper.getLogger().debug(
                TAG,
                "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... blackEventRule result: $it"
            )
        }

        this@RemoteAppConfigManager.appConfigControl = appConfigControl

        // Restores the persisted first-request flag. When nothing has been stored yet it defaults
        // to true, meaning no event rules have been received.
        TrackApi.getInstance(appId)
            .setFirstRequestEventRule(
                SharePreferenceHelper.getPreferences(appId)
                    .getBoolean("is_first_request_event_rule", true)
            )
    }

    override fun getConfigVersion(): String {
        return configCache.configVersion()
    }

    override fun getEventRules(): Map<String, EventRuleEntity> {
        return configCache.eventRules()
    }

    override fun getBlackEventRules(): Map<String, EventBlackEntity> {
        return configCache.blackEventRules()
    }

    override fun setCallback(callback: EventRuleCallback) {
        this.callback = callback
    }

    override fun getProductVersions(): List<Pair<String, Int>> {
        LogHelper.getLogger().debug(TAG, "appId=[$appId] ===getProductVersion===")
        val versions = mutableListOf<Pair<String, Int>>()
        // Gathers up to three (product, version) pairs in a fixed order: global, domain, then app
        // config. Sources that are null or not yet created are skipped.
        RemoteGlobalConfigManager.getProductVersion()?.let { versions.add(it) }
        globalDomainControl?.getProductVersion()?.let { versions.add(it) }
        appConfigControl?.getProductVersion()?.let { versions.add(it) }
        return versions
    }

    override fun getBalanceFlushIntervalTime(): Long {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getBalanceFlushIntervalTime: ${configCache.appConfig().balanceFlushIntervalTime}"
        )
        return configCache.appConfig().balanceFlushIntervalTime
    }

    override fun getDisableNetConnectedFlush(): Boolean {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getDisableNetConnectedFlush: ${configCache.appConfig().disableNetConnectedFlush}"
        )
        return configCache.appConfig().disableNetConnectedFlush
    }

    override fun isEnableHLog(): Boolean {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] isEnableHLog: ${configCache.appConfig().enableHLog}"
        )
        return configCache.appConfig().enableHLog
    }

    /**
     * Looks up the rule through `TrackApi`'s remote config manager using the key "group_id". Bit 0
     * means write to the DB column; bit 1 means report only for debug. For example, bitMapConfig=3
     * gives (true, true) and 2 gives (false, true). A missing rule yields default `EventFlags()`.
     */
    override fun getEventRuleFlags(eventGroup: String, eventId: String): EventFlags {
        val eventRuleEntity =
            TrackApi.getInstance(appId).getRemoteConfigManager().getEventRules()["${eventGroup}_$eventId"]
        return if (eventRuleEntity != null) {
            val resultArrayInt = eventRuleEntity.bitMapConfig and 1L
            val isWrite2DBColumn = resultArrayInt != 0L
            val isOnlyReportForDebug = ((eventRuleEntity.bitMapConfig shr 1) and 1L) != 0L
            EventFlags(isWrite2DBColumn, isOnlyReportForDebug)
        } else {
            EventFlags()
        }
    }

    override fun getEventDccFlags(eventGroup: String, eventId: String): EventFlags {
        //0 1格式
        val dccFlag =
            SharePreferenceHelper.getPreferences(appId).getLong("${eventGroup}_${eventId}_dcc", 0L)
        // Uses the same bit layout but reads the value persisted by `saveEventBitMaps`, so it
        // still answers before rules arrive in this session. A stored 1 gives (true, false); an
        // absent key reads as 0 and gives (false, false).
        return EventFlags((dccFlag and 1L) != 0L, ((dccFlag shr 1) and 1L) != 0L)
    }

    override fun isBalanceSwitch(): Boolean {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getBalanceSwitch: ${configCache.appConfig().balanceSwitch}"
        )
        return configCache.appConfig().balanceSwitch
    }

    override fun isEventRuleReady(): Boolean {
        return eventRuleReady
    }

    override fun getHashUploadIntervalTime(): Long {
        LogHelper.getLogger().debug(TAG, "appId=[$appId] getHashUploadIntervalTime: $hashUploadTime")
        return hashUploadTime
    }

    override fun isEnableFlush(): Boolean {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getEnableFlush: ${configCache.appConfig().enableFlush}"
        )
        return configCache.appConfig().enableFlush
    }

    override fun getConfigKey(): String {
        return configCache.configKey()
    }

    override fun getUploadIntervalCount(): Int {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getUploadIntervalCount: ${configCache.appConfig().uploadIntervalCount}"
        )
        return configCache.appConfig().uploadIntervalCount
    }

    override fun isEnableUploadTrack(): Boolean {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] enableUploadTrack: ${configCache.flexibleConfig().enableUploadTrack}"
        )
        return configCache.flexibleConfig().enableUploadTrack
    }

    override fun getHashUploadIntervalCount(): Int {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getHashUploadIntervalCount: ${configCache.appConfig().hashUploadIntervalCount}"
        )
        return configCache.appConfig().hashUploadIntervalCount
    }

    override fun getUploadIntervalTime(): Long {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getUploadIntervalTime: ${configCache.appConfig().uploadIntervalTime}"
        )
        return configCache.appConfig().uploadIntervalTime
    }

    override fun getBalanceHeaderSwitch(): Long {
        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] getBalanceHeaderSwitch: ${configCache.appConfig().balanceHeadSwitch}"
        )
        return configCache.appConfig().balanceHeadSwitch
    }

    override fun reInitGlobalDomainControl() {
        // Recomputes the test-device state from the shared preferences (not the per-app ones) or
        // from debug mode, instead of reusing the value passed to `init`.
        val isTestDevice = SharePreferenceHelper.getPreferences()
            .getBoolean("enableScanTestDeviceMode", false) ||
            TrackConfig.debugMode

        LogHelper.getLogger().debug(
            TAG,
            "appId=[$appId] isTestDevice=[$isTestDevice] reInitGlobalDomainControl"
        )
        // Clears the config version and key before the domain control is rebuilt, so these getters
        // return empty strings until the cache is filled again.
        configCache.setConfigVersion("")
        configCache.setConfigKey("")

        initGlobalDomainControl(isTestDevice)
    }

    override fun getAppConfigVersion(): Pair<String, Int>? {
        // Returns null until `init` has assigned `appConfigControl`.
        return this.appConfigControl?.getProductVersion()
    }

    override fun notifyUpdate(productId: String, version: Int) {
        LogHelper.getLogger().debug(TAG, "appId=[$appId] ===notifyUpdate===")
        RemoteGlobalConfigManager.notifyUpdate(productId, version)
        // Forwards the update to all three config sources in the same order as
        // `getProductVersions`. Controls not yet created are skipped.
        globalDomainControl?.onProductUpdated(productId, version)
        appConfigControl?.onProductUpdated(productId, version)
    }

    /**
     * The business, tech and generic upload hosts all resolve to the same cached host.
     */
    override fun getBizUploadHost(): String = configCache.uploadHost()

    override fun getTechUploadHost(): String = configCache.uploadHost()

    override fun getUploadHost(): String = configCache.uploadHost()

    private fun saveEventBitMaps() {
        // Iterates the rules as returned by `TrackApi`'s manager. Null entries are skipped by the
        // `also` block.
        for ((key, value) in TrackApi.getInstance(appId).getRemoteConfigManager().getEventRules()) {
            value?.also {
                // Writes only when a stored value already exists or the new bitmap is nonzero.
                // Stored 3 with new 0 rewrites it to 0; nothing stored with new 0 writes nothing,
                // so zero rules create no entries. Keys for rules that disappeared keep their old
                // stored value.
                if (SharePreferenceHelper.getPreferences(appId).getLong("${key}_dcc", 0L) != 0L || it.bitMapConfig != 0L) {
                    SharePreferenceHelper.getPreferences(appId).setLong("${key}_dcc", it.bitMapConfig)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RemoteConfigProvider"
    }
}
