package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/** What a device group's configuration changes in one toolbar module's [BarModuleConfig]. */
class ModuleDiff(
    @SerializedName("icon") val icon: String?,
    @SerializedName("show") val show: Boolean?,
    @SerializedName("title") val title: String?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("threshold") val threshold: HashMap<String, Any>?,
    @SerializedName("click") val clickActions: List<ClickConfig>?
) {
    /** A module that the base configuration lacks; it needs at least its priority. */
    fun toConfig(): BarModuleConfig? {
        val priority = priority ?: return null
        return BarModuleConfig(icon, show, title, priority, threshold, clickActions)
    }
}
