/*
 * Names an app by package, local name and English name alongside the inherited rule lists. It is
 * open so AppCleanEntity can extend it, and ResidualCleanEntity holds a list of it.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity

open class AppEntity(
    @SerializedName("package")
    open val packageName: String?,

    @SerializedName("app_name")
    open val appName: String?,

    @SerializedName("app_name_en")
    open val appNameEn: String?,

    publicDataRules: List<RuleEntity>?,
    publicSdcardRules: List<RuleEntity>?,
    privateDataRules: List<RuleEntity>?,
) : AbsCleanEntity(publicDataRules, publicSdcardRules, privateDataRules)
