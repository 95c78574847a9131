/*
 * Bundles a model flag, a ConfigType and an optional level string as one value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class ApplicableNotificationConfig(
    val isT1Model: Boolean,
    val currentConfig: ConfigType,
    val modelLevel: String?,
)
