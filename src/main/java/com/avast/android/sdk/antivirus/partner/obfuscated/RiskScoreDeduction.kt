package com.avast.android.sdk.antivirus.partner.obfuscated

/** How much risky items found by a scan take off the phone's score. */
object RiskScoreDeduction {
    @JvmStatic
    fun forRiskCount(count: Int): Int = count.coerceAtLeast(0)
}
