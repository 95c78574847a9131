package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What one app used in one window: [power] as a share of the battery's capacity, [powerRaw] as
 * the power manager recorded it.
 */
class AppPowerUsage(
    val packageName: String,
    val powerRaw: Double,
    val beginTimeMillis: Long,
    val savedTimeMillis: Long,
    val power: Double,
    val timeWindow: Long
)
