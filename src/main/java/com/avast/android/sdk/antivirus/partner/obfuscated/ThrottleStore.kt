package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The analytics client's stored state: when each throttled event type was last sent and when the
 * last upload went out.
 */
class ThrottleStore(context: Context) {

    private val prefs = context.getSharedPreferences("burger_throttle", Context.MODE_PRIVATE)

    /**
     * When an event of [eventType] was last sent, or 0 when never.
     */
    fun getLastEventTime(eventType: String): Long = prefs.getLong(KEY_EVENT_PREFIX + eventType, 0L)

    fun saveEventTime(eventType: String, time: Long) {
        prefs.edit().putLong(KEY_EVENT_PREFIX + eventType, time).apply()
    }

    /**
     * The fingerprint of the device info last sent; kept by [save].
     */
    var fingerprint: String? = prefs.getString(KEY_FINGERPRINT, null)

    fun save() {
        prefs.edit().putString(KEY_FINGERPRINT, fingerprint).apply()
    }

    /**
     * How many device-info runs were scheduled since the last skipped one.
     */
    var scheduleCount: Int
        get() = prefs.getInt(KEY_SCHEDULE_COUNT, 0)
        set(value) {
            prefs.edit().putInt(KEY_SCHEDULE_COUNT, value).apply()
        }

    /**
     * When the last upload, scheduled or forced, went out; 0 when never.
     */
    val lastSendTime: Long
        get() = prefs.getLong(KEY_LAST_SEND, 0L)

    fun onUploadSucceeded() {
        prefs.edit().putLong(KEY_LAST_SEND, System.currentTimeMillis()).apply()
    }

    fun onForcedUploadSucceeded() {
        prefs.edit().putLong(KEY_LAST_SEND, System.currentTimeMillis())
            .putLong(KEY_LAST_FORCED_SEND, System.currentTimeMillis()).apply()
    }

    /**
     * Device info is not scheduled at start once it was sent; the worker sends it again only
     * when it changed.
     */
    val isDeviceInfoThrottled: Boolean
        get() = fingerprint != null

    /**
     * The remote config version last taken, or 0 when none.
     */
    fun getLastConfigVersion(): Long = prefs.getLong(KEY_CONFIG_VERSION, 0L)

    fun isConfigSet(): Boolean = prefs.contains(KEY_CONFIG_VERSION)

    fun setConfigVersion(version: Long) {
        prefs.edit().putLong(KEY_CONFIG_VERSION, version).apply()
    }

    fun setSendingInterval(interval: Long) {
        prefs.edit().putLong(KEY_SENDING_INTERVAL, interval).apply()
    }

    private companion object {
        const val KEY_EVENT_PREFIX = "event_time_"
        const val KEY_LAST_SEND = "last_send"
        const val KEY_LAST_FORCED_SEND = "last_forced_send"
        const val KEY_FINGERPRINT = "device_info_fingerprint"
        const val KEY_SCHEDULE_COUNT = "device_info_schedule_count"
        const val KEY_CONFIG_VERSION = "config_version"
        const val KEY_SENDING_INTERVAL = "sending_interval"
    }
}
