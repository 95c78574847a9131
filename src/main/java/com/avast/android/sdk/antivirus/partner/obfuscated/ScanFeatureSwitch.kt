package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Which photo scans the AI unit takes over: the optimized version classifies on the device's AI
 * unit, and each of its features ("image_near_dup"...) replaces the app's own scan for it.
 */
class ScanFeatureSwitch private constructor() {

    companion object {
        @JvmStatic
        val instance: ScanFeatureSwitch by lazy { ScanFeatureSwitch() }
    }

    fun isOptimized(context: Context): Boolean = AiUnitService.isSupported(context)

    fun isFeatureEnabled(context: Context, featureName: String): Boolean =
        AiUnitService.isFeatureSupported(context, featureName)
}
