package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/** The config server's answer to the device model level request: a result code and the level. */
class DeviceModelLevelResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("data") val data: Data?
) {
    class Data(@SerializedName("model_level") val modelLevel: String?)
}
