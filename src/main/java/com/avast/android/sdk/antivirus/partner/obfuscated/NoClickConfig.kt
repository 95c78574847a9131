package com.avast.android.sdk.antivirus.partner.obfuscated

import com.google.gson.annotations.SerializedName

/** Once a notification has gone unclicked [threshold] times, it is put off for [putOffDays] days. */
class NoClickConfig(
    @SerializedName("threshold") val threshold: Int,
    @SerializedName("put_off_days") private val putOffDays: Int
) {
    fun getPutOffDays(): Int = putOffDays

    override fun toString(): String = "NoClickConfig(threshold=$threshold, putOffDays=$putOffDays)"
}
