/*
 * Packs the current screen state into a bit mask: 1 when not portrait, 2 in multi-window mode
 * (only for an Activity context), 4 when the global folding-mode setting reads other than -1, and
 * 8 when it reads 1. The is* helpers test those bits in a mask. The private fields are overwritten
 * on every detectScreenStatus call and hold only the latest result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings

object MultiScreenUtil {
    private var screenStatus = 0
    private var orientationFlag = 0
    private var multiWindowFlag = 0
    private var foldableFlag = 0
    private var foldableOpenFlag = 0

    /**
     * Maps 0 to 2, any of 1, 5 or 15 to 0, and every other value to 1; it doesn't touch the stored
     * fields.
     */
    @JvmStatic
    fun mapFoldingStatus(status: Int): Int {
        return when (status) {
            0 -> 2
            1, 5, 15 -> 0
            else -> 1
        }
    }

    /**
     * Example: a portrait Activity outside multi-window with the setting at 1 yields 0|0|4|8 = 12,
     * and landscape on a device without the setting yields 1.
     */
    @JvmStatic
    fun detectScreenStatus(context: Context): Int {
        screenStatus = 0
        orientationFlag = 0
        multiWindowFlag = 0
        foldableFlag = 0
        foldableOpenFlag = 0

        val config = context.resources.configuration
        orientationFlag = if (config.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0
        orientationFlag = orientationFlag xor 1

        val isInMultiWin = context is Activity && context.isInMultiWindowMode
        multiWindowFlag = if (isInMultiWin) 2 else 0

        val foldableStatus = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
        foldableFlag = if (foldableStatus != -1) 4 else 0
        foldableOpenFlag = if (foldableStatus == 1) 8 else 0

        screenStatus = orientationFlag or multiWindowFlag or foldableFlag or foldableOpenFlag

        PhoneManagerLog.debug("MultiScreenUtil", "isPortrait:${isPortrait(screenStatus)} isInMultiWindow:${isInMultiWindow(screenStatus)} isFoldable:${isFoldable(screenStatus)} isFoldableOpen:${isFoldableOpen(screenStatus)} foldableStatus:$foldableStatus")

        return screenStatus
    }

    @JvmStatic
    fun isFoldable(status: Int): Boolean {
        return (status and 4) == 4
    }

    @JvmStatic
    fun isFoldableOpen(status: Int): Boolean {
        return (status and 8) == 8
    }

    @JvmStatic
    fun isInMultiWindow(status: Int): Boolean {
        return (status and 2) == 2
    }

    @JvmStatic
    fun isPortrait(status: Int): Boolean {
        return (status and 1) != 1
    }
}
