/*
 * Reads an org.json object while tolerating missing or null entries. Instances are made only
 * through parse, which throws JSONException on malformed text.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import org.json.JSONException
import org.json.JSONObject

public class JsonWrapper private constructor(private val json: JSONObject) {

    /**
     * A missing or JSON-null name gives null instead of optString's empty fallback.
     */
    fun getString(name: String): String? = if (isNull(name)) null else json.optString(name)

    fun getInt(name: String): Int {
        return try {
            // A missing, null or non-numeric value yields 0, the same result as a stored zero.
            if (isNull(name)) 0 else json.getInt(name)
        } catch (e: JSONException) {
            0
        }
    }

    fun isNull(name: String) = json.isNull(name) || json.opt(name) == null

    override fun toString(): String = json.toString()

    companion object {
        @Throws(JSONException::class)
        fun parse(jsonString: String) = JsonWrapper(JSONObject(jsonString))
    }
}
