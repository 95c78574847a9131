/*
 * Gson model for a video rule: its paths, plus an optional type and suffix list.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities.rule

import com.google.gson.annotations.SerializedName

data class VideoRuleEntity(
    @SerializedName("path")
    val path: List<String>,
    @SerializedName("type")
    val type: String?,
    @SerializedName("suffix")
    val suffix: List<String>?
)
