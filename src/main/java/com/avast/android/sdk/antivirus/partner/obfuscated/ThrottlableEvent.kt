package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An analytics event that is sent at most once per [timeoutMillis] for its type.
 */
abstract class ThrottlableEvent(builder: AnalyticsEvent.Builder, val timeoutMillis: Long) : AnalyticsEvent(builder) {

    /**
     * The event's type ids joined with dots, the key its last send time is stored under.
     */
    val eventType: String
        get() = event.type.joinToString(".")
}
