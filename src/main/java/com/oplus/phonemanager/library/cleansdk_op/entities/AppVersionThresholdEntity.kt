/*
 * An app version bound as a Gson-mapped code and name, either possibly null.
 */
package com.oplus.phonemanager.library.cleansdk_op.entities

import com.google.gson.annotations.SerializedName

data class AppVersionThresholdEntity(
    @SerializedName("version_code")
    val versionCode: Long?,

    @SerializedName("version_name")
    val versionName: String?,
)
