/*
 * Rule record with no app identity: a version number plus the three inherited rule lists under
 * AbsCleanEntity's keys.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity

class CommonCleanEntity(
    @SerializedName("version")
    val version: Long?,

    publicDataRules: List<RuleEntity>?,
    publicSdcardRules: List<RuleEntity>?,
    privateDataRules: List<RuleEntity>?,
    ) : AbsCleanEntity(publicDataRules, publicSdcardRules, privateDataRules)
