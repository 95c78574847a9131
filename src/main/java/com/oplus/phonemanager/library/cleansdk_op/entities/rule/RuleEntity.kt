/*
 * Gson model for one cleanup rule read from snake_case JSON. Every field is nullable, so a key
 * missing from the JSON leaves its field null.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities.rule

import com.google.gson.annotations.SerializedName

data class RuleEntity(
    @SerializedName("desc_id")
    val descId: Int?,
    @SerializedName("desc_id_ext")
    val descIdExt: Int?,
    @SerializedName("delete_advice_id")
    val deleteAdviceId: Int?,
    @SerializedName("level")
    val level: Int?,
    @SerializedName("no_use_time_threshold")
    val noUseTimeThreshold: Int?,
    @SerializedName("low_space_flag")
    val lowSpaceFlag: Int?,
    @SerializedName("paths")
    val paths: List<String>?
) {
    /**
     * Named values for the level field. Gson does not check them, so level may hold any other
     * integer, or null.
     */
    companion object {
        const val LEVEL_FILTER = -1
        const val LEVEL_BG_SAFE = 0
        const val LEVEL_FG_SAFE = 1

        const val LEVEL_CAUTIOUS = 100

        const val LEVEL_VARIABLE = 101
    }
}
