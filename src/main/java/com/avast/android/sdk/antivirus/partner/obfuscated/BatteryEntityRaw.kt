/*
 * Holds one app's power use over a time window, with hand-written equals, hashCode and toString
 * that cover all six fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * timeWindow defaults to 30 * 60 * 1000 = 1,800,000 ms, which is half an hour. Because level comes
 * after this defaulted parameter, a caller that leaves timeWindow out must pass level by name.
 */
class BatteryEntityRaw(
    /**
     * 包名
     */
    val packageName: String,
    /**
     * 一段时间内应用耗电量，结合级别展示
     */
    val power: Double,
    /**
     * 一段时间内耗电量，未结合级别换算，原始值
     */
    val powerRaw: Double,
    /**
     * 时间段的开始时间
     */
    val beginTimeMillis: Long,
    /**
     * 时间窗口（差值），ms
     */
    val timeWindow: Long = 30 * 60 * 1000L,
    /**
     * 时间段的功耗级别
     */
    val level: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatteryEntityRaw) return false

        if (packageName != other.packageName) return false
        // Doubles are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches Double.hashCode below.
        if (power.compareTo(other.power) != 0) return false
        if (powerRaw.compareTo(other.powerRaw) != 0) return false
        if (beginTimeMillis != other.beginTimeMillis) return false
        if (timeWindow != other.timeWindow) return false
        return level == other.level
    }

    override fun hashCode(): Int {
        // Combines the same six fields in the same order that equals checks, so equal objects get
        // equal hashes.
        var result = packageName.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + powerRaw.hashCode()
        result = 31 * result + beginTimeMillis.hashCode()
        result = 31 * result + timeWindow.hashCode()
        result = 31 * result + level.hashCode()
        return result
    }

    override fun toString(): String {
        return "BatteryEntityRaw(packageName=$packageName, power=$power, powerRaw=$powerRaw, beginTimeMillis=$beginTimeMillis, timeWindow=$timeWindow, level=$level)"
    }
}
