/*
 * Takes a cloud JSON config, parses it with Gson into a PopupBootingThresholdEntity, and stores it
 * in the default MMKV under "booting_popup_config" only when its version is newer than the local
 * config's. Empty input, a parse exception or a null parse result is logged and ends processing. A
 * failed write is logged as an error and is not retried.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.oplus.phonemanager.common.booting.PopupBootingThresholdEntity
import com.tencent.mmkv.MMKV

object PopupBootingDownloader : ConfigListener {
    private const val TAG = "PopupBootingDownloader"

    override fun onConfigReceived(config: String) {
        if (TextUtils.isEmpty(config)) {
            PhoneManagerLog.debug(TAG, "savePopupBootingThresholdConfig(), cloud file not exists!")
            return
        }
        val result = runCatching {
            // Gson can also return null without throwing, for example for the JSON text null,
            // which the null check below catches.
            val entity: PopupBootingThresholdEntity? = GsonBuilder().create().fromJson(config, PopupBootingThresholdEntity::class.java)
            entity
        }
        result.onFailure {
            PhoneManagerLog.debug(TAG, "savePopupBootingThresholdConfig(), Cloud file parsing exception: $it")
        }
        val configEntity = result.getOrNull()
        val localConfig = PopupBootingConfigProvider.loadConfig()
        //云端配置文件解析异常
        if (configEntity == null) {
            PhoneManagerLog.debug(TAG, "savePopupBootingThresholdConfig(), Cloud file parsing exception!")
            return
        }
        val cloudDate = configEntity.version
        // With no local config the local version counts as 0. So cloud version 3 is saved over
        // nothing, while cloud 5 against local 5 is skipped.
        val localDate = localConfig?.version ?: 0L;
        PhoneManagerLog.debug(TAG, "savePopupBootingThresholdConfig(), cloud date=$cloudDate, local date=$localDate")
        //云端配置的version<=本地缓存的version，不做后续处理
        if (cloudDate <= localDate) {
            return;
        }
        //保存云端配置
        kotlin.runCatching {
            MMKV.defaultMMKV().encode("booting_popup_config", configEntity)
        }.onFailure {
            PhoneManagerLog.error(TAG, "savePopupBootingThresholdConfig() fail: ${it.message}")
        }
    }

}
