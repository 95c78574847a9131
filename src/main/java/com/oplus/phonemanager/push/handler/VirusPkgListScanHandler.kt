/*
 * Hands the "pkg" array of a push message to ScanComponent.handleVirusPackageScan along with the
 * caller's callback; when the component cannot be injected, the callback gets -1 at once.
 */
package com.oplus.phonemanager.push.handler

import android.content.Context
import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent

import org.json.JSONObject
import org.koin.core.component.inject
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class VirusPkgListScanHandler: AbsVirusHandler() {


    override fun handlePushMessage(
        context: Context?,
        data: JSONObject,
        onHandleFinish: (Int) -> Unit
    ) {
        // Null when "pkg" is missing or not an array. That null is passed on to handleVirusPackageScan as is.
        val pkgList = data.optJSONArray("pkg")
        // The presence result is cached from the first check, yet ScanComponent is injected again
        // below, so a failure there is logged and still ends in -1.
        if (isVirusComponentPresent()) {
            runCatching {
                Injector.inject<ScanComponent>().value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()?.handleVirusPackageScan(context, pkgList, onHandleFinish) ?: onHandleFinish(-1)
        } else {
            onHandleFinish(-1)
        }
    }

    companion object

}
