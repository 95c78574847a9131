package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

/**
 * What the cleanup part offers the rest of the app ([ClearComponentImpl], bound through Koin).
 */
interface ClearComponent {

    /** The packages the user allowed to keep, newest first. */
    fun getAllowedApps(): List<String>

    /** Adds the packages to the allowed ones (a restore). */
    fun writeAllowedApps(list: List<String>)

    /** Reports the cleanup counts to the statistics. */
    fun recordClearCounts(context: Context)

    /** The size of the unused apps' data found. */
    fun getCacheSizeTotal(): Long

    /** The size of the caches advised for cleanup. */
    fun getStorageCacheSize(): Long

    /** The score factor of the last optimisation. */
    fun getScoreFactor(): Float

    /** Applies the trash scan config (null: the bundled one). */
    fun applyConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?)
}
