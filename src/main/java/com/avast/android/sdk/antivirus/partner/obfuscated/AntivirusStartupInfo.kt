/*
 * Gson maps this startup data, and each field keeps its initial 0, false or null unless the parsed
 * JSON supplies it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class AntivirusStartupInfo  {
    // 启动类型
    @SerializedName("startupType")
    val startupType: Int = 0

    @SerializedName("mutexState")
    private val mutexState = false

    @SerializedName("adId")
    private val adId: String? = null
}
