package com.oplus.nearx.track.internal.storage.db.common.entity

import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.DbColumn
import com.avast.android.sdk.antivirus.partner.obfuscated.DbTable
import org.json.JSONException
import org.json.JSONObject

/**
 * What one app id reports with every event: its channel and the custom head fields (a JSON
 * object as text) that it set.
 */
@Keep
@DbTable(tableName = "app_config")
data class AppConfig(
    @DbColumn
    var appId: Long = 0,
    @DbColumn
    var customHead: String = "",
    @DbColumn
    var channel: String = ""
) {
    companion object {
        @JvmStatic
        fun toJson(appConfig: AppConfig): JSONObject = JSONObject().apply {
            put("appId", appConfig.appId)
            put("customHead", appConfig.customHead)
            put("channel", appConfig.channel)
        }

        /** null when json is not an app config. */
        @JvmStatic
        fun fromJson(json: String): AppConfig? = try {
            val obj = JSONObject(json)
            AppConfig(obj.getLong("appId"), obj.optString("customHead"), obj.optString("channel"))
        } catch (e: JSONException) {
            null
        }
    }
}
