package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

/**
 * Hands the events whose bitmap flags are set to the phone's data collection service. No such
 * service is on this device, so the events are written to the log instead.
 */
class BitmapProcessor(private val context: Context) {

    fun process(event: JSONObject, bitmap: Long) {
        LogHelper.getLogger().info(TAG, "${context.packageName} bitmap=$bitmap event=$event")
    }

    private companion object {
        const val TAG = "BitmapProcessor"
    }
}
