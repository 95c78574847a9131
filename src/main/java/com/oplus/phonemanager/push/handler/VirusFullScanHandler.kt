package com.oplus.phonemanager.push.handler

import android.content.Context
import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.fy2
import com.avast.android.sdk.antivirus.partner.obfuscated.gv2
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9

import org.json.JSONObject
import org.koin.core.component.inject

class VirusFullScanHandler: AbsVirusHandler() {

    override fun a(
        context: Context?,
        data: JSONObject,
        onHandleFinish: (Int) -> Unit
    ) {
        // Both values fall back to 1 when the key is missing or not numeric.
        val type = data.optInt("type", 1)
        val strategy = data.optInt("inapplicable_strategy", 1)
        Logger9.debug(TAG, "handleVirusFullScan with type $type, strategy: $strategy")
        if (isVirusComponentPresent()) {
            runCatching {
                fy2.inject<gv2>().value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()?.h(context, type, strategy, onHandleFinish) ?: let {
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
