package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.Uri

/**
 * The power manager's table of app battery use (one row per app and record time: pkg_name,
 * power, saved_time_millis, battery_level, drain_type).
 */
object BatteryUsageContract {
    @JvmField
    val CONTENT_URI: Uri = Uri.parse("content://com.oplus.powermanager/battery_usage")
}
