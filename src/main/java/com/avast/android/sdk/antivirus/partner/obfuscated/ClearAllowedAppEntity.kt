package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Row of clear_allowed_app: a package whose cache the clean keeps.
 */
data class ClearAllowedAppEntity(
    val id: Int = 0,
    val packageName: String,
)
