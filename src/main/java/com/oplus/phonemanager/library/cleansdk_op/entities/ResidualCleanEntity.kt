/*
 * Versioned list of per-app rule entries read from the residual_rules key.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName

data class ResidualCleanEntity(
    @SerializedName("version")
    val version: Long?,

    @SerializedName("residual_rules")
    val residualRules: List<AppEntity>?,
)
