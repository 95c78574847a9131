/*
 * Settings object whose six nullable fields Gson fills from the JSON keys in each SerializedName.
 * Any key missing from the JSON leaves its field null. equals and hashCode use all six fields, so
 * two configs parsed from identical JSON compare equal. This lets the class be used as a map key
 * or checked for changes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class NotificationConfig {
    @SerializedName("job_interval")
    val jobInterval: Int? = null

    @SerializedName("modules")
    val modules: List<String>? = null

    @SerializedName("total_max_notify_count")
    val totalMaxNotifyCount: Int? = null

    @SerializedName("group_max_notify_count")
    val groupMaxNotifyCountMap: HashMap<String, Int>? = null

    @SerializedName("single_notify_config")
    val singleNotifyConfig: HashMap<String, ConfigDiff>? = null

    @SerializedName("bar_config")
    val barConfig: BarConfigDiff? = null

    /**
     * Compares field by field and stops at the first difference. Two null fields count as equal,
     * and a config of a subclass can still match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationConfig) {
            return false
        }
        if (jobInterval != other.jobInterval) return false
        if (modules != other.modules) return false
        if (totalMaxNotifyCount != other.totalMaxNotifyCount) return false
        if (groupMaxNotifyCountMap != other.groupMaxNotifyCountMap) return false
        if (singleNotifyConfig != other.singleNotifyConfig) return false
        if (barConfig != other.barConfig) return false
        return true
    }

    /**
     * Folds the fields in with a factor of 31, using 0 for null. If only jobInterval is 5, the
     * result is 5·31⁵ = 143145755.
     */
    override fun hashCode(): Int {
        var result = jobInterval?.hashCode() ?: 0
        result = 31 * result + (modules?.hashCode() ?: 0)
        result = 31 * result + (totalMaxNotifyCount?.hashCode() ?: 0)
        result = 31 * result + (groupMaxNotifyCountMap?.hashCode() ?: 0)
        result = 31 * result + (singleNotifyConfig?.hashCode() ?: 0)
        result = 31 * result + (barConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ConfigDiff(" +
            "jobInterval=" + jobInterval + ", " +
            "modules=" + modules + ", " +
            "totalMaxNotifyCount=" + totalMaxNotifyCount + ", " +
            "groupMaxNotifyCountMap=" + groupMaxNotifyCountMap + ", " +
            "singeNotifyConfig=" + singleNotifyConfig + ", " +
            "barConfig=" + barConfig + ")"
}
