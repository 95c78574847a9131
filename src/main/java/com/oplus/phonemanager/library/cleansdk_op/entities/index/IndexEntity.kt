/*
 * Describes the top-level JSON index that Gson decodes into IndexEntity, which nests
 * DescriptionEntity values and ConfigEntity objects for the common, residual and per-app configs.
 * Every field is nullable, so any key missing from the JSON leaves that property null.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities.index

import com.google.gson.annotations.SerializedName

/**
 * JSON object keys are always strings, so Gson converts the keys of both maps to Int, and a key
 * that is not a number makes parsing fail.
 */
data class IndexEntity(
    @SerializedName(value = "version")
    val version: Int?,
    @SerializedName(value = "support_public_data")
    val supportPublicData:Int?,
    @SerializedName(value = "support_public_sdcard")
    val supportPublicSdcard: Int?,
    @SerializedName(value = "support_private_data")
    val supportPrivateData: Int?,
    @SerializedName(value = "support_no_use_time")
    val supportNoUseTime: Int?,
    @SerializedName(value = "support_low_space")
    val supportLowSpace: Int?,
    @SerializedName(value = "skip_packages")
    val skipPackages: List<String>?,
    @SerializedName(value = "skip_common_packages")
    val skipCommonPackages: List<String>?,
    @SerializedName(value = "no_use_time_threshold_map")
    val noUseTimeThresholdMap:Map<Int,Int>?,
    @SerializedName(value = "description_map")
    val descriptionMap:Map<Int, DescriptionEntity>?,
    @SerializedName(value = "common_config")
    val commonConfig: ConfigEntity?,
    @SerializedName(value = "residual_config")
    val residualConfig: ConfigEntity?,
    @SerializedName(value = "app_configs")
    val appConfigs: List<ConfigEntity>?
)
