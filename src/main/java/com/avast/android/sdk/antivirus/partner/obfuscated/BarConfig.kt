/*
 * Holds a bar configuration parsed by Gson from the JSON keys named in the annotations. merge
 * layers a partial BarConfigDiff over it and returns a new config, leaving this instance and its
 * module map unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

data class BarConfig(
    @SerializedName("allow_close_times")
    val allowCloseTimes: Int,
    @SerializedName("enable")
    val enable: Boolean?,
    @SerializedName("priority")
    val priority: Int,
    @SerializedName("click")
    val clickAction: List<ClickConfig>?,
    @SerializedName("modules")
    val barModules: HashMap<String, BarModuleConfig>
) {
    /**
     * A null diff returns this instance. Otherwise each null diff field keeps the current value.
     */
    fun merge(diff: BarConfigDiff?): BarConfig =
        if (diff == null) this
        else BarConfig(
            allowCloseTimes = diff.allowCloseTimes ?: this.allowCloseTimes,
            enable = diff.enable ?: this.enable,
            priority = diff.priority ?: this.priority,
            clickAction = diff.click ?: this.clickAction,
            barModules = HashMap(this.barModules).apply {
                // An existing module key gets applyDiff. A new key is added only when toConfig
                // returns non-null, so a missing key "x" whose diff yields null stays absent.
                diff.modules?.forEach { (key, moduleDiff) ->
                    this[key]?.let { this[key] = it.applyDiff(moduleDiff) }
                        ?: run { moduleDiff.toConfig()?.also { this[key] = it } }
                }
            }
        )
}
