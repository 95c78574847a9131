/*
 * Describes one blocking rule for a package, with defaults for its type, level and action fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class BlockRule(
    val pkgName: String,
    val riskType: Int = 1,
    val componentList: List<String>?,
    val forbidType: Int = 1,
    val riskActionStr: String? = "",
    val riskLevel: Int = 0,
) {
    companion object

    fun toXml(): String {
        // A null component list gives an empty string. An empty list still gives the app element,
        // with no class lines inside it.
        if (componentList == null) return ""
        val sb = StringBuilder()
        sb.append("<app pkg=\"$pkgName\">\n")
        for (cn in componentList) {
            sb.append("<class>$cn</class>\n")
        }
        sb.append("</app>\n")
        return sb.toString()
    }

    /**
     * The package name goes through StringUtils.mask rather than being printed raw.
     */
    override fun toString(): String = "BlockRule(pkgName='${StringUtils.mask(pkgName)}', " +
        "riskType=$riskType, componentList=$componentList, " +
        "forbidType=$forbidType, riskActionStr=$riskActionStr, riskLevel=$riskLevel)"
}
