/*
 * Base for Gson-mapped clean-rule records, holding three rule lists under the public_data_rules,
 * public_sdcard_rules and private_data_rules keys; any list may be null.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity

abstract class AbsCleanEntity(
    @SerializedName("public_data_rules")
    val publicDataRules: List<RuleEntity>?,

    @SerializedName("public_sdcard_rules")
    val publicSdcardRules: List<RuleEntity>?,

    @SerializedName("private_data_rules")
    val privateDataRules: List<RuleEntity>?,
)
