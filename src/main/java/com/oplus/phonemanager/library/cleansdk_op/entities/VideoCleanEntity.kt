/*
 * Uses the same JSON keys as AppCleanEntity, but as a standalone data class whose three rule lists
 * hold VideoRuleEntity items instead of RuleEntity. Because it does not extend AbsCleanEntity,
 * code written against that base cannot take it. As a data class it gains value equality and copy.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.VideoRuleEntity

data class VideoCleanEntity(
    @SerializedName("version")
    val version: Long?,

    @SerializedName("max_app_version_threshold")
    val maxAppVersionThreshold: AppVersionThresholdEntity?,

    @SerializedName("min_app_version_threshold")
    val minAppVersionThreshold: AppVersionThresholdEntity?,

    @SerializedName("package")
    val packageName: String?,

    @SerializedName("app_name")
    val appName: String?,

    @SerializedName("app_name_en")
    val appNameEn: String?,

    @SerializedName("public_data_rules")
    val publicDataRules: List<VideoRuleEntity>?,

    @SerializedName("public_sdcard_rules")
    val publicSdcardRules: List<VideoRuleEntity>?,

    @SerializedName("private_data_rules")
    val privateDataRules: List<VideoRuleEntity>?,
)
