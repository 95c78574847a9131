package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/** The ad config server's answer: a result code ("0" is success) and the layer configs. */
class AbTestResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("data") val data: AdConfigDto?
)

/** The layer configs of the requested ads, by ad id. */
class AdConfigDto(@SerializedName("configs") val configs: Map<String, AdLayerConfig>?)

/** One ad's layer config: back-home ads, the experiment payload, show frequency, launch types, statistics. */
class AdLayerConfig(
    @SerializedName("back_home") val backHome: Boolean?,
    @SerializedName("ep") val payload: String?,
    @SerializedName("frequency") val frequency: AdFrequency?,
    @SerializedName("startup_type") val startup: AdStartup?,
    @SerializedName("stat") val stat: AdStat?
)

/** At most [count] shows within [time] ms; as a show record, the shows counted since [time]. */
class AdFrequency {
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("time")
    var time: Long = 0L
}

/** The launches an ad shows on: 1 from code, 2 from the launcher, 3 both. */
class AdStartup(@SerializedName("type") val type: Int)

/** What an ad's statistics carry: the config id. */
class AdStat(@SerializedName("config_id") val configId: String?)
