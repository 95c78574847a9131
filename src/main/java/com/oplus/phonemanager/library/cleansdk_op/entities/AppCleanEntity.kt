/*
 * Per-app clean record: it adds a rule version and maximum and minimum app version thresholds to
 * an app's identity and rule lists. The inherited values are plain constructor parameters, so
 * their JSON keys come from the annotations in AppEntity and AbsCleanEntity.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity

class AppCleanEntity(
    @SerializedName("version")
    val version: Long?,

    @SerializedName("max_app_version_threshold")
    val maxAppVersionThreshold: AppVersionThresholdEntity?,

    @SerializedName("min_app_version_threshold")
    val minAppVersionThreshold: AppVersionThresholdEntity?,

    packageName: String?,
    appName: String?,
    appNameEn: String?,
    publicDataRules: List<RuleEntity>?,
    publicSdcardRules: List<RuleEntity>?,
    privateDataRules: List<RuleEntity>?,

    ) : AppEntity(
    packageName,
    appName,
    appNameEn,
    publicDataRules,
    publicSdcardRules,
    privateDataRules
)
