package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/**
 * One suggested module of the clean-up suggestion config: its name, its priority (lower first) and
 * the thresholds that make it fit (days since the last run, size, percent).
 */
class CleanSuggestModule {
    @SerializedName("day")
    private val day: Int = 0

    @SerializedName("name")
    private val name: String = ""

    @SerializedName("percent")
    private val percent: Float = 0f

    @SerializedName("priority")
    private val priority: Int = 0

    @SerializedName("size")
    private val size: Long = 0L

    fun getDay(): Int = day

    fun getName(): String = name

    fun getPercent(): Float = percent

    fun getPriority(): Int = priority

    fun getSize(): Long = size

    override fun toString(): String =
        "SuggestModule(name=$name, priority=$priority, day=$day, size=$size, percent=$percent)"
}
