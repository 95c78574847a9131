// Stand-in for the maker's push SDK: registers the app for push; there is no push server here, so registration is answered on this device.
package com.heytap.msp.push

import android.content.Context
import android.util.Log
import com.heytap.msp.push.callback.ICallBackResultService
import java.util.UUID

object HeytapPushManager {
    private const val TAG = "HeytapPushManager"

    private var context: Context? = null
    private var debug = false
    private var callback: ICallBackResultService? = null
    private var registerId: String? = null

    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        this.context = context.applicationContext
        this.debug = debug
    }

    /**
     * Registers under appKey/appSecret and answers through callback.onRegister: 0 with the
     * registration id, or an error code when the key or secret is missing.
     */
    @JvmStatic
    fun register(context: Context, appKey: String?, appSecret: String?, callback: ICallBackResultService?) {
        init(context, debug)
        this.callback = callback
        if (appKey.isNullOrEmpty() || appSecret.isNullOrEmpty()) {
            callback?.onRegister(ERROR_PARAMS, null)
            return
        }
        val id = registerId ?: UUID.nameUUIDFromBytes("${context.packageName}:$appKey".toByteArray()).toString()
        registerId = id
        if (debug) {
            Log.d(TAG, "register ${context.packageName} -> $id")
        }
        callback?.onRegister(0, id)
    }

    @JvmStatic
    fun unRegister() {
        registerId = null
        callback?.onUnRegister(0)
    }

    private const val ERROR_PARAMS = -2
}
