package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Sent when an activity of the host resumes, at most once per session timeout.
 */
class SessionEvent(eventPrefix: Int, timeoutMillis: Long) :
    ThrottlableEvent(AnalyticsEvent.builder().setTypes(intArrayOf(eventPrefix, SESSION_TYPE)), timeoutMillis) {

    companion object {
        const val SESSION_TYPE = 4
    }
}
