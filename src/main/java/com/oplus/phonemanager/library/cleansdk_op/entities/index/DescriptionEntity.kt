/*
 * Holds the two text fields of one entry in IndexEntity's description_map, as decoded by Gson.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities.index

import com.google.gson.annotations.SerializedName

data class DescriptionEntity(
    @SerializedName(value = "desc")
    val desc: String?,
    @SerializedName(value = "desc_en")
    val descEn: String?
)
