package com.oplus.phonemanager.push.handler

import android.content.Context
import android.util.Log

import com.avast.android.sdk.antivirus.partner.obfuscated.PushHandler
import com.oplus.phonemanager.updatelib.IUpdateManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

import org.json.JSONObject
import org.koin.core.component.inject
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class ClearRuleUpdateHandler: PushHandler {

    // Whether the rule update component can be resolved through Koin
    private val hasUpdateComponent by lazy {
        runCatching {
            Injector.inject<IUpdateManager>().value
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull() != null
    }

    private fun isUpdateComponentPresent(): Boolean = hasUpdateComponent

    /**
     * The callback gets -1 whenever IUpdateManager cannot be injected. Context and data are not read here.
     */
    override fun handlePushMessage(
        context: Context?,
        data: JSONObject,
        onHandleFinish: (Int) -> Unit
    ) {
        PhoneManagerLog.debug(TAG, "handlePushMessage()")
        // The presence flag is cached, but IUpdateManager is injected again here. Failing at this point also
        // ends in -1.
        if (isUpdateComponentPresent()) {
            runCatching {
                Injector.inject<IUpdateManager>().value
            }.onFailure {
                Log.e("Injector", "inject has error:${it.message}")
            }.getOrNull()?.apply {
                // checkUpdateForPush takes the callback and reports completion itself. Because apply returns IUpdateManager,
                // -1 follows only from a failed injection.
                checkUpdateForPush(onHandleFinish)
            } ?: onHandleFinish(-1)
        } else {
            onHandleFinish(-1)
        }
    }

    companion object {
        private const val TAG = "ClearRuleUpdateHandler"
    }

}
