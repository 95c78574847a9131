/*
 * Holds no state; reading json never yields a JSONObject.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import org.json.JSONObject

class JsonPayload {
    // 未实现，访问即抛出 NullPointerException
    val json: JSONObject
        get() = throw NullPointerException()
}
