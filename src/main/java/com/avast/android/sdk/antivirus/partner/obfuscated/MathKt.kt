/*
 * The rounding helpers reject NaN through require. The Double-to-Int version clamps out-of-range
 * values, e.g. 3e9 gives Int.MAX_VALUE, while the others rely on Math.round's own saturation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Returns log2(value) of this value.
 */
public fun Float.log2(): Float = (Math.log(this.toDouble()) / Math.log(2.0)).toFloat()

internal fun Double.roundToIntFast(): Int {
    require(!this.isNaN()) { "Cannot round NaN value." }
    return when {
        this > Int.MAX_VALUE -> Int.MAX_VALUE
        this < Int.MIN_VALUE -> Int.MIN_VALUE
        else -> Math.round(this).toInt()
    }
}

internal fun Float.roundToIntFast(): Int {
    require(!this.isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}

internal fun Double.roundToLongFast(): Long {
    require(!this.isNaN()) { "Cannot round NaN value." }
    return Math.round(this)
}
