/*
 * Gson model for an index of rule configs: one common config, one residual config and an array of
 * app configs. SerializedName maps each JSON key to its field, and any field missing from the JSON
 * stays null.
 */
package com.oplus.phonemanager.update.rule

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IndexRuleBean(
    @SerializedName("common_config") val commonConfig: ConfigBean? = null,
    @SerializedName("residual_config") val residualConfig: ConfigBean? = null,
    @SerializedName("app_configs") val appConfigs: Array<ConfigBean>? = null
)
