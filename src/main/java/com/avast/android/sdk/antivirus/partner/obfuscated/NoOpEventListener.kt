/*
 * Implements the analytics tracker by discarding every tracked event, with no side effects.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class NoOpEventListener : AnalyticsTracker() {

    override fun trackEvent(appId: Int, categoryId: String, eventId: String) {
        // ignore this event
    }
}
