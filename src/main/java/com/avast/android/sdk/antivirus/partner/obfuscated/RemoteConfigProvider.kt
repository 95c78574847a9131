package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/** The remote configuration of one app id of the tracking SDK: its event rules, upload limits and hosts. */
interface RemoteConfigProvider {
    fun init(isTestDevice: Boolean)
    fun getConfigVersion(): String
    fun getEventRules(): Map<String, EventRuleEntity>
    fun getBlackEventRules(): Map<String, EventBlackEntity>
    fun setCallback(callback: EventRuleCallback)
    fun getProductVersions(): List<Pair<String, Int>>
    fun getBalanceFlushIntervalTime(): Long
    fun getDisableNetConnectedFlush(): Boolean
    fun isEnableHLog(): Boolean
    fun getEventRuleFlags(eventGroup: String, eventId: String): EventFlags
    fun getEventDccFlags(eventGroup: String, eventId: String): EventFlags
    fun isBalanceSwitch(): Boolean
    fun isEventRuleReady(): Boolean
    fun getHashUploadIntervalTime(): Long
    fun isEnableFlush(): Boolean
    fun getConfigKey(): String
    fun getUploadIntervalCount(): Int
    fun isEnableUploadTrack(): Boolean
    fun getHashUploadIntervalCount(): Int
    fun getUploadIntervalTime(): Long
    fun getBalanceHeaderSwitch(): Long
    fun reInitGlobalDomainControl()
    fun getAppConfigVersion(): Pair<String, Int>?
    fun notifyUpdate(productId: String, version: Int)

    /** The host business events are uploaded to ("" while none is known). */
    fun getBizUploadHost(): String

    /** The host technical events are uploaded to ("" while none is known). */
    fun getTechUploadHost(): String

    /** The host balance counts are uploaded to ("" while none is known). */
    fun getUploadHost(): String
}
