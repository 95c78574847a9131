package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.Bitmap

/**
 * The battery card's figures for one period: the share of the battery that the period used, and
 * the apps that used most of it with their shares (0.12 is 12 %), their icons in the same order.
 */
class BatteryUsageStats(
    var totalPercent: Float = 0f,
    val appIcons: MutableList<Bitmap?> = mutableListOf(),
    val appPackageNames: MutableList<String> = mutableListOf(),
    val percentages: MutableList<Float> = mutableListOf()
) : StatusRecord()
