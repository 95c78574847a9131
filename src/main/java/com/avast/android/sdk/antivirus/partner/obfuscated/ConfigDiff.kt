package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/** What a device group's configuration changes in one notification's [SingleNotificationConfig]. */
class ConfigDiff(
    @SerializedName("priority") val priority: Int?,
    @SerializedName("enable") val enabled: Boolean?,
    @SerializedName("days") val days: Int?,
    @SerializedName("count") val count: Int?,
    @SerializedName("group") val group: String?,
    @SerializedName("title_group") val titleGroup: List<String>?,
    @SerializedName("thresholds") val thresholds: HashMap<String, Any?>?,
    @SerializedName("click") val click: List<ClickConfig>?,
    @SerializedName("no_clicks_config") val noClicksConfig: List<NoClickConfig>?
)
