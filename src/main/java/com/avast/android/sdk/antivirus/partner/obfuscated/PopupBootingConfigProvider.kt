/*
 * Reads the booting popup thresholds stored under one MMKV key, and falls back to built-in
 * defaults when nothing is stored or reading throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.booting.PopupBootingThresholdEntity
import com.tencent.mmkv.MMKV

object PopupBootingConfigProvider {


    @JvmStatic
    fun loadConfig(): PopupBootingThresholdEntity {
        // Fallback when nothing is stored or reading fails. cleanThreshold is 1024^3 =
        // 1,073,741,824.
        val defaultEntity = PopupBootingThresholdEntity(
            version = 2025040801L,
            enable = true,
            oneKeyOptThreshold = 30,
            cleanThreshold = 1024L * 1024L * 1024L,
            systemAccelerationThreshold = 70,
            vdRiskThreshold = 30
        )
        // Errors are logged and swallowed, so callers get an entity rather than an exception.
        return runCatching {
            val mmkv = MMKV.defaultMMKV()
            // The same defaults are passed, so a missing key yields them as well.
            mmkv.decodeParcelable("booting_popup_config", PopupBootingThresholdEntity::class.java,
                defaultEntity)
        }.onFailure {
            PhoneManagerLog.error("booting_popup_config", "getPopupBootingThresholdLocalConfig failure:$it")
        }.getOrDefault(defaultEntity)
    }


}
