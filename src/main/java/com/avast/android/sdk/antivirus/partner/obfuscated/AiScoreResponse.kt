/*
 * Parses the slot's result string as JSON and returns its "score" as a float, or 0 on any JSON
 * error.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import org.json.JSONException
import org.json.JSONObject

class AiScoreResponse(aiContext: AiContext) :
    OutputSlot(aiContext) {

    val score: Float
        get() = try {
            JSONObject(getResultString()).getDouble("score").toFloat()
        } catch (ignored: JSONException) {
            0.0f
        }
}
