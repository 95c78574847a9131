package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Key of the block report's rows: rows of the same package, component ([getComponent]) and day ([getDate]) are
 * counted together; [getPkgName] is the package.
 */
data class BlockReportKey(private val pkgName: String, private val cpn: String, private val date: Long) {
    fun getComponent(): String = cpn

    fun getDate(): Long = date

    fun getPkgName(): String = pkgName
}
