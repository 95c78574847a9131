package com.oplus.nearx.track

import com.avast.android.sdk.antivirus.partner.obfuscated.EventConfigManager
import com.avast.android.sdk.antivirus.partner.obfuscated.EventRuleCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackCountManager
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackUploadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackUploader
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.record.TrackRecordManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteAppConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.TrackDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import com.oplus.nearx.track.internal.utils.TrackTypeHelper
import org.json.JSONObject
import java.security.SecureRandom

/**
 * The tracking SDK for one app id: events tracked here are filtered by the app id's remote rules,
 * stored encrypted in its database and uploaded to its hosts. One instance per app id
 * ([getInstance]); the SDK takes its context from its provider (or from the first [init]).
 */
class TrackApi(val appId: Long) {

    /** The keys an app id is registered with, and where it reports to. */
    class Config @JvmOverloads constructor(
        val appKey: String,
        val appSecret: String,
        val env: TrackEnv = TrackEnv.RELEASE,
        val region: String = "",
        val channel: String = "",
        val debug: Boolean = false
    )

    @Volatile
    private var config: Config? = null

    @Volatile
    private var firstRequestEventRule = true

    private val dbManager by lazy { TrackDbManager(appId) }
    private val remoteConfigManager by lazy { RemoteAppConfigManager(appId) }
    private val uploadManager by lazy { TrackUploadManager(appId, dbManager.trackDataDao, remoteConfigManager) }
    private val recordManager by lazy { TrackRecordManager(appId, dbManager.trackDataDao, remoteConfigManager) }
    private val balanceManager by lazy { TrackBalanceManager(appId, dbManager.balanceDao, remoteConfigManager) }
    private val countManager by lazy { TrackCountManager(appId) }
    private val eventConfigs by lazy { EventConfigManager(remoteConfigManager) }

    /**
     * Registers the app id with its keys, records it in the SDK's common store and starts
     * reading its remote configuration. The first app id initialised sets the SDK's environment
     * and region.
     */
    fun init(config: Config) {
        this.config = config
        if (TrackConfig.appId == 0L) {
            TrackConfig.appId = appId
            TrackConfig.env = config.env
            TrackConfig.region = config.region
            TrackConfig.debugMode = config.debug
            LogHelper.getLogger().debugEnabled = config.debug
        }
        TrackTypeHelper.init()
        TrackCommonDbManager.dao.saveAppIds(AppIds(appId))
        TrackCommonDbManager.dao.saveAppConfig(AppConfig(appId, channel = config.channel))
        remoteConfigManager.setCallback(object : EventRuleCallback {
            override fun onSuccess(appId: Long) {
                LogHelper.execute { recordManager.updateEventCacheStatusWhenEventRuleSuccess() }
            }

            override fun onFailure(appId: Long) {
                LogHelper.execute { recordManager.updateEventCacheStatusWhenEventRuleError() }
            }
        })
        remoteConfigManager.init(config.env == TrackEnv.TEST)
        RemoteGlobalConfigManager.init()
    }

    /** Tracks one event; the outcome is only logged. */
    @JvmOverloads
    fun track(eventGroup: String, eventId: String, properties: JSONObject = JSONObject()) {
        recordManager.track(eventGroup, eventId, properties) { bean, id, isRealTime, isSuccess, retCode ->
            LogHelper.getLogger().debug(TAG, "appId=[$appId] track ${bean.event_group}/${bean.event_id} " +
                    "id=$id realtime=$isRealTime success=$isSuccess code=$retCode")
        }
    }

    /** Uploads every stored event that may be uploaded now. */
    fun flush() {
        uploadManager.flushAll()
    }

    fun getAppKey(): String = config?.appKey ?: ""

    fun getAppSecret(): String = config?.appSecret ?: ""

    /**
     * The key this app id's stored events are encrypted with: made once, at random, and kept in
     * its preferences.
     */
    @Synchronized
    fun getAesKey(): String {
        val preferences = SharePreferenceHelper.getPreferences(appId)
        val saved = preferences.getString(KEY_AES_KEY, "")
        if (!saved.isNullOrEmpty()) return saved
        val random = SecureRandom()
        val key = (1..16).map { KEY_CHARS[random.nextInt(KEY_CHARS.length)] }.joinToString("")
        preferences.setString(KEY_AES_KEY, key)
        return key
    }

    /** The size in bytes at which the event database is full and its oldest events make room. */
    fun getMaxDatabaseSize(): Long = MAX_DATABASE_SIZE

    fun isFirstRequestEventRule(): Boolean = firstRequestEventRule

    fun setFirstRequestEventRule(first: Boolean) {
        firstRequestEventRule = first
    }

    fun getRemoteConfigManager(): RemoteConfigProvider = remoteConfigManager

    fun getTrackUploadManager(): TrackUploader = uploadManager

    fun getTrackBalanceManager(): TrackBalanceManager = balanceManager

    fun getTrackCountManager(): TrackCountManager = countManager

    fun getEventConfigManager(): EventConfigManager = eventConfigs

    /** Hands callback the app id's stored config (its channel and custom head), on the SDK's thread. */
    fun getAppConfig(callback: (AppConfig) -> Unit) {
        LogHelper.execute {
            callback(TrackCommonDbManager.dao.queryAppConfig(appId) ?: AppConfig(appId))
        }
    }

    companion object {
        private const val TAG = "TrackApi"
        private const val KEY_AES_KEY = "aes_key"
        private const val KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private const val MAX_DATABASE_SIZE = 10L * 1024 * 1024

        @JvmStatic
        fun getInstance(appId: Long): TrackApi = ContextManager.getTrackApi(appId)

        /** Uploads the stored events of every app id on this device. */
        @JvmStatic
        fun flushAll() {
            ContextManager.getAppIds().forEach { getInstance(it).flush() }
        }
    }
}
