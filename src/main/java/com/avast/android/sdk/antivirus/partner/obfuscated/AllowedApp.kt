package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Row of allowed_app: a package the user allowed and when.
 */
data class AllowedApp(
    val pkgName: String?,
    val allowedTime: Long,
)
