package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

/**
 * Handles one kind of push message (its JSON data); it must report finishing exactly once through
 * onHandleFinish (0 or more for done, -1 when it could not act).
 */
interface PushHandler {
    fun handlePushMessage(context: Context?, data: JSONObject, onHandleFinish: (Int) -> kotlin.Unit)
}
