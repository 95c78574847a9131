/*
 * Declares queries and updates for stored block rules. queryRulesByFilter turns nullable filters
 * into queryRules flags.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface BlockRuleDao {

    fun countByPackageNames(pkgNameList: List<String>): Int

    fun insertRules(ruleList: List<BlockRule>): List<Long>

    fun deleteAllBlockRules(type: Int = -1): Int

    fun queryRules(
        useInclude: Boolean,
        includeList: List<String>,
        useExclude: Boolean,
        excludeList: List<String>,
        useType: Boolean,
        riskType: Int
    ): List<BlockRule>

    /**
     * A null argument means no filter. For example, a null includeList gives useInclude false with
     * an empty list, and a null type gives useType false with riskType -1.
     */
    fun queryRulesByFilter(
        includeList: List<String>? = null,
        excludeList: List<String>? = null,
        type: Int? = null
    ): List<BlockRule> =
        queryRules(
            includeList != null,
            includeList ?: emptyList(),
            excludeList != null,
            excludeList ?: emptyList(),
            type != null,
            type ?: -1
        )
}
