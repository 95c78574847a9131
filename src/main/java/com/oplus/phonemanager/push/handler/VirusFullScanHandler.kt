/*
 * Turns a full-scan push message into a ScanComponent.handleFullScan call, reading the scan type
 * and inapplicable strategy from the JSON and passing on the caller's callback. If the component
 * is absent or injecting it fails, the callback gets -1 at once instead.
 */
package com.oplus.phonemanager.push.handler

import android.content.Context
import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

import org.json.JSONObject
import org.koin.core.component.inject
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class VirusFullScanHandler: AbsVirusHandler() {

    override fun handlePushMessage(
        context: Context?,
        data: JSONObject,
        onHandleFinish: (Int) -> Unit
    ) {
        // Both fields fall back to 1 when missing or not convertible to int, so an empty object
        // gives type 1 and strategy 1.
        val type = data.optInt("type", 1)
        val strategy = data.optInt("inapplicable_strategy", 1)
        PhoneManagerLog.debug(TAG, "handleVirusFullScan with type $type, strategy: $strategy")
        if (isVirusComponentPresent()) {
            runCatching {
                Injector.inject<ScanComponent>().value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()?.handleFullScan(context, type, strategy, onHandleFinish) ?: let {
                onHandleFinish(-1)
            }
        } else {
            onHandleFinish(-1)
        }
    }

    companion object {
        private const val TAG = "VirusFullScanHandler"
    }
}
