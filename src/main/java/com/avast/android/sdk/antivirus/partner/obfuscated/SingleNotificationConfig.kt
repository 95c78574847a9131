/*
 * Holds one notification's settings as parsed by Gson from the JSON keys named in SerializedName,
 * and derives updated copies from a ConfigDiff. applyDiff never changes this object: it builds a
 * new instance field by field. equals and hashCode cover every field, so configs with the same
 * values match.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class SingleNotificationConfig(  @SerializedName("priority") val priority: Int,  @SerializedName("enable") val enabled: Boolean?,  @SerializedName("days") val days: Int?,  @SerializedName("count") val count: Int?,  @SerializedName("group") val group: String,  @SerializedName("title_group") val titleGroup: List<String>?,  @SerializedName("thresholds") val thresholds: HashMap<String, Any?>?,  @SerializedName("click") val click: List<ClickConfig>?,  @SerializedName("no_clicks_config") val noClicksConfig: List<NoClickConfig>?) {
    /**
     * Each non-null field of the diff replaces the current value, and a null field keeps it. Diff
     * thresholds are merged into a copy, so this object's thresholds map is left unchanged.
     */
    fun applyDiff(diff: ConfigDiff): SingleNotificationConfig {
        var priority = priority
        // A missing enable flag becomes true here, so the result always has a non-null enabled.
        // For example, enabled null and diff.enabled null give true.
        var enabled = enabled ?: true
        var days = days
        var count = count
        var group = group
        var titleGroup = titleGroup
        var thresholds = thresholds
        var noClicksConfig = noClicksConfig
        // Each line prefers the diff's value: priority 5 with diff.priority null stays 5, and with
        // diff.priority 2 it becomes 2.
        priority = diff.priority ?: priority
        enabled = diff.enabled ?: enabled
        days = diff.days ?: days
        count = diff.count ?: count
        group = diff.group ?: group
        titleGroup = diff.titleGroup ?: titleGroup
        // thresholds from the diff are merged into a copy of the existing map, or into a new map if there is none
        if (diff.thresholds != null) {
            thresholds = thresholds?.let { HashMap(it) } ?: HashMap()
            // Diff entries overwrite matching keys and keep the rest, so {a=1,b=2} plus {b=3}
            // gives {a=1,b=3}. A null value in the diff is stored as a null entry and does not
            // remove the key.
            diff.thresholds.forEach { (k, v) ->
                if (thresholds!=null)
                    thresholds[k] = v
            }
        }
        noClicksConfig = diff.noClicksConfig ?: noClicksConfig
        // click takes the same diff-first choice, made inline.
        return SingleNotificationConfig(
            priority,
            enabled,
            days,
            count,
            group,
            titleGroup,
            thresholds,
            diff.click ?: click,
            noClicksConfig
        )
    }

    /**
     * Compares all nine fields, with lists and maps checked by content through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleNotificationConfig) return false

        if (priority != other.priority) return false
        if (enabled != other.enabled) return false
        if (days != other.days) return false
        if (count != other.count) return false
        if (group != other.group) return false
        if (titleGroup != other.titleGroup) return false
        if (thresholds != other.thresholds) return false
        if (click != other.click) return false
        if (noClicksConfig != other.noClicksConfig) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the fields in the same order as equals, using the 31 multiplier and 0 for null, so
        // equal configs hash alike.
        var result = priority.hashCode()
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (days?.hashCode() ?: 0)
        result = 31 * result + (count?.hashCode() ?: 0)
        result = 31 * result + group.hashCode()
        result = 31 * result + (titleGroup?.hashCode() ?: 0)
        result = 31 * result + (thresholds?.hashCode() ?: 0)
        result = 31 * result + (click?.hashCode() ?: 0)
        result = 31 * result + (noClicksConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Click entries are printed as their getUniqueKey values, not in full.
        return "SingleNotificationConfig(priority=$priority, enabled=$enabled, days=$days, count=$count, group='$group', titleGroup=$titleGroup, thresholds=$thresholds,click=${click?.map { it.getUniqueKey() }})"
    }

    companion object
}
