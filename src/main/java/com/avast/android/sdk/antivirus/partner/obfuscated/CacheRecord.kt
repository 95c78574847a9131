package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.reflect.TypeToken
import com.oplus.phonemanager.common.utils.getGson

/**
 * One row of trash_cache_info: a trash item found by a scan, kept so that the next scan can show
 * it before the live scan has run. The item's paths are stored as one JSON array string, which
 * also serves as the item's identity when cached and live results are matched.
 */
data class CacheRecord(
    var id: Int = 0,
    var descId: Int?,
    var descIdExt: Int?,
    var level: Int,
    var deleteAdviceId: Int?,
    var packageName: String,
    var category: Int,
    var type: Int,
    var pathsJson: String,
    var size: Long,
    var data1: String? = null,
) {
    companion object {
        @JvmStatic
        fun encodePaths(paths: List<String>): String = getGson().toJson(paths)

        /**
         * Text that is not a JSON array of strings gives an empty list.
         */
        @JvmStatic
        fun parsePaths(pathsJson: String?): List<String> {
            if (pathsJson.isNullOrEmpty()) {
                return emptyList()
            }
            return try {
                getGson().fromJson<List<String>>(pathsJson, object : TypeToken<List<String>>() {}.type) ?: emptyList()
            } catch (e: RuntimeException) {
                emptyList()
            }
        }
    }
}
