package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Reports that the analytics client took a new remote config, typed under the product's event
 * prefix.
 */
class ConfigUpdateEvent(eventPrefix: Int) :
    AnalyticsEvent(AnalyticsEvent.builder().setTypes(intArrayOf(eventPrefix, CONFIG_UPDATE_TYPE))) {

    companion object {
        const val CONFIG_UPDATE_TYPE = 3
    }
}
