/*
 * Holds one layer's settings as Gson reads them from JSON, each field bound to the key in its
 * SerializedName annotation. Setters are private, and layerId and replaceId are not readable from
 * outside.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class LayerConfig {
    @SerializedName("layerId")
    private var layerId: Long = 0L

    @SerializedName("frequency")
    var frequency: FrequencyType? = null
        private set

    @SerializedName("startupType")
    var startupType: AntivirusStartupInfo? = null
        private set

    @SerializedName("statMap")
    var statMap: RemoteConfig? = null
        private set

    @SerializedName("expConfig")
    var expConfig: String = ""
        private set

    @SerializedName("replaceId")
    private var replaceId: String = ""

    @SerializedName("backHome")
    var backHome: Boolean? = false
        private set
}
