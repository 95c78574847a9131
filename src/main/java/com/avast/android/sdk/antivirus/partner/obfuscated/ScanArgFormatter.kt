package com.avast.android.sdk.antivirus.partner.obfuscated

/** Masks a scan request's arguments for the log: the first names a package, the second a path. */
object ScanArgFormatter {

    @JvmStatic
    fun formatFirstArg(arg: String?): String = StringUtils.mask(arg)

    @JvmStatic
    fun formatSecondArg(arg: String?): String = StringUtils.maskPath(arg)
}
