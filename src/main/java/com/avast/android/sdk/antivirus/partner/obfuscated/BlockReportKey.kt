package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Key of the block report's rows: rows of the same package, component (a) and day (b) are
 * counted together; c is the package.
 */
data class BlockReportKey(private val pkgName: String, private val cpn: String, private val date: Long) {
    fun a(): String = cpn

    fun b(): Long = date

    fun c(): String = pkgName
}
