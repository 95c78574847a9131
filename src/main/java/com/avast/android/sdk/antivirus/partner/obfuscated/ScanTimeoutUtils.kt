package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

/**
 * The trash scan config (trash_scan_config, bundled or from the rule update): its scan timeout,
 * kept with the config's version, as the virus scan config keeps its own.
 */
object ScanTimeoutUtils {

    private const val TAG = "ScanTimeoutUtils"
    private const val FILE_NAME_TRASH_SCAN = "trash_scan_config"
    private const val DEFAULT_SCAN_TIMEOUT = 30000L

    /** Saves the config when its version is newer than the one saved. */
    @JvmStatic
    fun applyConfig(context: Context, configJson: JSONObject?, version: Long?) {
        if (configJson == null) return
        val sp = context.getSharedPreferences(FILE_NAME_TRASH_SCAN, Context.MODE_PRIVATE)
        val lastVersion = sp.getLong("version", 0L)
        PhoneManagerLog.debug(TAG, "applyConfig sp date=$lastVersion, json date=$version")
        if (version != null && version > lastVersion) {
            sp.edit().putLong("version", version)
                .putLong("scan_timeout", configJson.optLong("scan_timeout", DEFAULT_SCAN_TIMEOUT))
                .apply()
        }
    }

    @JvmStatic
    fun getScanTimeout(context: Context): Long {
        val sp = context.getSharedPreferences(FILE_NAME_TRASH_SCAN, Context.MODE_PRIVATE)
        return sp.getLong("scan_timeout", DEFAULT_SCAN_TIMEOUT)
    }
}
