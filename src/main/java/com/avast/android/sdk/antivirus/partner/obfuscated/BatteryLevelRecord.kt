package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One half hour of the power card's battery chart: the level, the charging status and the label
 * that the chart puts on the y axis (-1 for none).
 */
data class BatteryLevelRecord(
    val level: Int,
    val status: Int = 0,
    val yLabel: Float = -1.0f
)
