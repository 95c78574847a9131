package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The callers the app-market host provider trusts and the permission they must hold. The code
 * keeps their names hidden; no decoder is kept here, so a hidden name stays as it is given and no
 * caller package is known: only the app itself can pass the caller check, and only if it holds
 * the permission under its hidden name.
 */
object TrustedCallers {
    @JvmStatic
    fun decode(hidden: String): String = hidden

    @JvmStatic
    fun getPrimaryCaller(): String = ""

    @JvmStatic
    fun getSecondaryCaller(): String = ""

    @JvmStatic
    fun getTertiaryCaller(): String = ""
}
