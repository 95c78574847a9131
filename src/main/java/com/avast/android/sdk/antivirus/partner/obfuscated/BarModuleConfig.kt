/*
 * Holds one bar module's display settings as read from JSON by Gson, and builds an updated copy
 * from a partial diff.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

data class BarModuleConfig(
    @SerializedName("icon")
    val icon: String?,

    @SerializedName("show")
    val isShow: Boolean?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("priority")
    val priority: Int,

    @SerializedName("threshold")
    val threshold: HashMap<String, Any>?,

    @SerializedName("click")
    val clickAction: List<ClickConfig>?
) {
    companion object

    /**
     * A null diff returns this instance. Otherwise each non-null diff field replaces the current
     * value and each null one keeps it, so a diff carrying only priority 5 changes just priority.
     */
    fun applyDiff(diff: ModuleDiff?): BarModuleConfig {
        if (diff == null) return this
        return copy(
            icon = diff.icon ?: icon,
            isShow = diff.show ?: isShow,
            title = diff.title ?: title,
            priority = diff.priority ?: priority,
            threshold = diff.threshold ?: threshold,
            clickAction = diff.clickActions ?: clickAction
        )
    }
}
