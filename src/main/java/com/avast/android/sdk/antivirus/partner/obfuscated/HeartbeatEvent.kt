package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The analytics client's periodic sign of life, typed under the product's event prefix.
 */
class HeartbeatEvent(eventPrefix: Int, timeoutMillis: Long) :
    ThrottlableEvent(AnalyticsEvent.builder().setTypes(intArrayOf(eventPrefix, HEARTBEAT_TYPE)), timeoutMillis) {

    companion object {
        const val HEARTBEAT_TYPE = 1
    }
}
