/*
 * Holds one logging tag, built by LogManager.tagWithPrefix from "BatteryNotLowTracker".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object BatteryNotLowTag {
    val tag: String = LogManager.tagWithPrefix("BatteryNotLowTracker")
}
