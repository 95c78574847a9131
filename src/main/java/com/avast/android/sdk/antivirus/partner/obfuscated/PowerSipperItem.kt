package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One entry of the battery service's top power users: its key ("pkg_<package>" for an app) and
 * its share of the power used, in percent.
 */
data class PowerSipperItem(
    val packageName: String,
    val power: Float
)
