package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Block-rule store used when the database can't be opened: holds nothing, so every query is
 * empty and every write changes nothing.
 */
class EmptyBlockRuleDao : BlockRuleDao {

    override fun countByPackageNames(pkgNameList: List<String>): Int = 0

    override fun insertRules(ruleList: List<BlockRule>): List<Long> = emptyList()

    override fun deleteAllBlockRules(type: Int): Int = 0

    override fun queryRules(
        useInclude: Boolean,
        includeList: List<String>,
        useExclude: Boolean,
        excludeList: List<String>,
        useType: Boolean,
        riskType: Int
    ): List<BlockRule> = emptyList()
}
