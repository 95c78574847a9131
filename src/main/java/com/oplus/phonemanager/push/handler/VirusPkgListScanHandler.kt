package com.oplus.phonemanager.push.handler

import android.content.Context
import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.fy2
import com.avast.android.sdk.antivirus.partner.obfuscated.gv2

import org.json.JSONObject
import org.koin.core.component.inject

class VirusPkgListScanHandler: AbsVirusHandler() {


    override fun a(
        context: Context?,
        data: JSONObject,
        onHandleFinish: (Int) -> Unit
    ) {
        // Null when "pkg" is missing or not an array. That null is passed on to g as is.
        val pkgList = data.optJSONArray("pkg")
        if (isVirusComponentPresent()) {
            runCatching {
                fy2.inject<gv2>().value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()?.g(context, pkgList, onHandleFinish) ?: onHandleFinish(-1)
        } else {
            onHandleFinish(-1)
        }
    }

    companion object

}
