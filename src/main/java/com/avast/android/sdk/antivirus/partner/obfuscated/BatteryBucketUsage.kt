package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The battery level at the start of a half-hour window and what each app used in it.
 */
class BatteryBucketUsage(val batteryLevel: Int, val appUsages: List<AppPowerUsage>?)
