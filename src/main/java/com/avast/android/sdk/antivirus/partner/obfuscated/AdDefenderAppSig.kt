package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The ad signature of one version of an app (a row of ad_defender_app_sigs), with the app's own
 * signing hash and whether the user allowed the app's ads.
 */
class AdDefenderAppSig(
    val pkgName: String,
    val longVersionCode: Long,
    val adSig: String,
    val packageSignature: String,
    val adAllowed: Boolean = false,
    val updateTime: Long = System.currentTimeMillis()
)
