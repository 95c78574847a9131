/*
 * Converts between JSON text and objects with a new Gson for each call, returning null instead of
 * failing. Null input skips Gson entirely. Any Throwable from Gson is logged under the JsonUtils
 * tag, with the class and raw text or the object, and then null is returned.
 */
package com.oplus.base.utils

import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.google.gson.Gson

fun <T : Any> fromJsonOrNull(json: String?, javaClass: Class<T>): T? {
    var obj: T? = null
    if (json != null) {
        try {
            obj = Gson().fromJson(json, javaClass)
        } catch (ex: Throwable) {
            BaseLog.error("JsonUtils", {
                "fromJson: $javaClass, $json"
            }, ex)
        }
    }
    return obj
}

fun toJsonOrNull(obj: Any?): String? {
    var json: String? = null
    if (obj != null) {
        try {
            json = Gson().toJson(obj)
        } catch (ex: Throwable) {
            BaseLog.error("JsonUtils", {
                "toJson: $obj"
            }, ex)
        }
    }
    return json
}
