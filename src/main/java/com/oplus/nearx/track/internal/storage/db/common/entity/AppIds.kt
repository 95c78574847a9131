package com.oplus.nearx.track.internal.storage.db.common.entity

import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.DbColumn
import com.avast.android.sdk.antivirus.partner.obfuscated.DbTable
import org.json.JSONException
import org.json.JSONObject

/** One app id that has used the tracking SDK on this device, with when it was first and last seen. */
@Keep
@DbTable(tableName = "app_ids")
data class AppIds(
    @DbColumn
    var appId: Long = 0,
    @DbColumn
    var createTime: Long = 0,
    @DbColumn
    var updateTime: Long = 0
) {
    companion object {
        @JvmStatic
        fun toJson(appIds: AppIds): JSONObject = JSONObject().apply {
            put("appId", appIds.appId)
            put("createTime", appIds.createTime)
            put("updateTime", appIds.updateTime)
        }

        /** null when json is not an app id entry. */
        @JvmStatic
        fun fromJson(json: String): AppIds? = try {
            val obj = JSONObject(json)
            AppIds(obj.getLong("appId"), obj.optLong("createTime"), obj.optLong("updateTime"))
        } catch (e: JSONException) {
            null
        }
    }
}
