/*
 * Describes an app with risk and category labels. Equality and hash use only appIdentify and
 * certMd5, so two records that differ in id, installer, labels, install time or package name still
 * count as equal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class RiskApp(
    var id: Int?,
    var appIdentify: String,
    val certMd5: String,
    var installer: String,
    val categoryLabels: List<String>,
    val riskLabels: List<String>,
    var lastInstallTime: Long?,
    var packageName: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RiskApp
        if (appIdentify != other.appIdentify) return false
        if (certMd5 != other.certMd5) return false
        return true
    }

    override fun hashCode(): Int {
        var result = appIdentify.hashCode()
        result = 31 * result + certMd5.hashCode()
        return result
    }
}
