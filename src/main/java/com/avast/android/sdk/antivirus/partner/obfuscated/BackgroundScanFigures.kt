package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/**
 * The figures the background auto scan last measured: [saveRamUsage] the RAM in use (a fraction, from the
 * system-optimize check), [saveUnusedAppsSize] the bytes of apps unused for 30 days (from the not-commonly-used
 * apps check).
 */
object BackgroundScanFigures {
    @JvmStatic
    fun saveRamUsage(ramUsagePercent: Float) {
        SharedPreferencesUtil.put(BaseApplication.appContext, "bg_scan_ram_usage_percent", ramUsagePercent)
    }

    @JvmStatic
    fun saveUnusedAppsSize(unusedAppsSize: Long) {
        SharedPreferencesUtil.put(BaseApplication.appContext, "bg_scan_unused_apps_size", unusedAppsSize)
    }
}
