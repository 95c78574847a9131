/*
 * Holds the parsed default notification configuration. applyDiff builds a new configuration from
 * it and leaves the receiver unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/**
 * One whole notification configuration (the default one of the config file); a
 * [NotificationConfig] diff applied to it gives the configuration of a device group.
 */
data class ConfigType(
    @SerializedName("bar_config")
    val barConfig: BarConfig,
    @SerializedName("group_max_notify_count")
    val groupMaxNotifyCountMap: HashMap<String, Int>?,
    @SerializedName("job_interval")
    val jobInterval: Int?,
    @SerializedName("modules")
    val modules: List<String>?,
    @SerializedName("single_notify_config")
    val singleNotifyConfig: HashMap<String, SingleNotificationConfig>?,
    @SerializedName("total_max_notify_count")
    val totalMaxNotifyCount: Int?
) {
    fun applyDiff(diff: NotificationConfig): ConfigType {
        // The maps are copied first, so merging never changes the default's own maps. A diff's
        // group limits add keys or overwrite existing ones.
        val groups = groupMaxNotifyCountMap?.let { HashMap(it) } ?: HashMap()
        diff.groupMaxNotifyCountMap?.let { groups.putAll(it) }
        val singles = singleNotifyConfig?.let { HashMap(it) } ?: HashMap()
        // A diff only changes notifications the default already has. A diff for an unknown key is
        // dropped.
        diff.singleNotifyConfig?.forEach { (key, singleDiff) ->
            singles[key]?.let { singles[key] = it.applyDiff(singleDiff) }
        }
        // Each nullable scalar takes the diff's value when the diff's value is non-null and
        // otherwise keeps the default's.
        return ConfigType(
            barConfig = barConfig.merge(diff.barConfig),
            groupMaxNotifyCountMap = groups,
            jobInterval = diff.jobInterval ?: jobInterval,
            modules = diff.modules ?: modules,
            singleNotifyConfig = singles,
            totalMaxNotifyCount = diff.totalMaxNotifyCount ?: totalMaxNotifyCount
        )
    }
}
