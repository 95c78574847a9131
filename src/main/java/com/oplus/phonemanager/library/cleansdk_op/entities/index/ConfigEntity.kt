/*
 * Gson-mapped record for one JSON config object, where the key "config" fills mdpConfig and
 * "package" fills packageName.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities.index

import com.google.gson.annotations.SerializedName

data class ConfigEntity(
    @SerializedName(value = "config")
    val mdpConfig: String?,
    @SerializedName(value = "version")
    val version: Long?,
    @SerializedName(value = "package")
    val packageName: String?
)
