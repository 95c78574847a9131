/*
 * Gson-mapped notification settings: a version, an optional model list, a required default
 * ConfigType, optional diff conditions and a String-keyed map of NotificationConfig; equals,
 * hashCode and toString cover all five fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class NotificationConfig2() {
    @SerializedName("version")
    var version: Int = 0

    @SerializedName("t1_models")
    var t1Models: List<String>? = null

    /**
     * There is no default: if the JSON lacks config_type_default, reading it, including in equals,
     * hashCode and toString, throws UninitializedPropertyAccessException.
     */
    @SerializedName("config_type_default")
    lateinit var defaultConfigType: ConfigType

    @SerializedName("config_diff_condition")
    var configDiffConditionList: List<ConfigDiffCondition>? = null

    @SerializedName("config_diffs")
    var configDiffMap: HashMap<String, NotificationConfig>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationConfig2) return false

        if (version != other.version) return false
        if (t1Models != other.t1Models) return false
        if (defaultConfigType != other.defaultConfigType) return false
        if (configDiffConditionList != other.configDiffConditionList) return false
        if (configDiffMap != other.configDiffMap) return false

        return true
    }

    override fun hashCode(): Int {
        // Hash with multiplier 31 and null as 0; e.g. version 1 with every nullable field null
        // gives 1, 31, 961+h, then 961*(961+h), where h is the defaultConfigType hash.
        var result = version.hashCode()
        result = 31 * result + (t1Models?.hashCode() ?: 0)
        result = 31 * result + defaultConfigType.hashCode()
        result = 31 * result + (configDiffConditionList?.hashCode() ?: 0)
        result = 31 * result + (configDiffMap?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationConfig(version=$version, t1Models=$t1Models," +
                " defaultConfigType=$defaultConfigType," +
                " configDiffConditionList=$configDiffConditionList," +
                " configDiffMap=$configDiffMap)"
    }

}
