/*
 * Handles a push message by logging its JSON payload and then reporting -1 to onHandleFinish. Any
 * throwable from logging or the callback is caught and logged, so onHandleFinish can then go
 * uncalled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

class AdFilterPushHandler : PushHandler {

    override fun handlePushMessage(
        context: Context?, data: JSONObject, onHandleFinish: (Int) -> kotlin.Unit
    ) {
        try {
            PhoneManagerLog.debug(TAG, "handlePushMessage, data = $data")
            EmptyHelper.log(data.toString())
            onHandleFinish.invoke(-1)
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "handlePushMessage error ${e.message}")
        }
    }

    companion object {
        private const val TAG = "AdFilterHandler"
    }
}
