package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The bitmap flags of an app id's events: from the event rules once they have arrived, until then
 * from the flags saved when the rules last arrived.
 */
class EventConfigManager(private val remoteConfig: RemoteConfigProvider) {

    fun isLocalRuleEnabled(): Boolean = !remoteConfig.isEventRuleReady()

    fun getLocalBitmapConfig(eventGroup: String, eventId: String): EventFlags =
        remoteConfig.getEventDccFlags(eventGroup, eventId)

    fun getBitmapConfig(eventGroup: String, eventId: String): EventFlags =
        remoteConfig.getEventRuleFlags(eventGroup, eventId)
}
