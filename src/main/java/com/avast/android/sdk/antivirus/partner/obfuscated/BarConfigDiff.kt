/*
 * Holds one bar configuration as read from JSON by Gson, which matches each property to the key in
 * its SerializedName annotation. Every property is nullable, so a key missing from the JSON stays
 * null. Setters are private, so values come only from deserialization. The class compares, hashes
 * and prints by value across all six properties.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

class BarConfigDiff {
    @SerializedName("allow_close_times")
    var allowCloseTimes: Int? = null
        private set
    @SerializedName("enable")
    var enable: Boolean? = null
        private set
    @SerializedName("priority")
    var priority: Int? = null
        private set
    @SerializedName("threshold")
    private var threshold: HashMap<String, Any?>? = null
    @SerializedName("click")
    var click: List<ClickConfig>? = null
        private set
    @SerializedName("modules")
    var modules: HashMap<String, ModuleDiff>? = null
        private set

    /**
     * Two instances are equal only when all six properties are equal; maps and lists are compared
     * by their contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarConfigDiff) return false
        if (allowCloseTimes != other.allowCloseTimes) return false
        if (enable != other.enable) return false
        if (priority != other.priority) return false
        if (threshold != other.threshold) return false
        if (click != other.click) return false
        if (modules != other.modules) return false

        return true
    }

    /**
     * Folds the six properties in order with multiplier 31, counting null as 0. For example, with
     * only priority = 1 the result goes 0, 0, 1, 31, 961, 29791.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + if (allowCloseTimes != null) allowCloseTimes.hashCode() else 0
        result = 31 * result + if (enable != null) enable.hashCode() else 0
        result = 31 * result + if (priority != null) priority.hashCode() else 0
        result = 31 * result + if (threshold != null) threshold.hashCode() else 0
        result = 31 * result + if (click != null) click.hashCode() else 0
        result = 31 * result + if (modules != null) modules.hashCode() else 0

        return result
    }

    override fun toString(): String {
        // The labels for click and modules differ from the property names.
        return "BarConfigDiff(allowCloseTimes=" + allowCloseTimes + ", enable=" + enable + ", priority=" + priority + ", threshold=" + threshold + ", clickAction=" + click + ", barModules=" + modules + ')'
    }
}
