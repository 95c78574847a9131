/*
 * Answers every PackageListStore query with nothing: empty lists, zero counts or an empty string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The ad signatures when the database can't be opened: nothing is stored, every query is empty.
 */
class NoOpAdDefenderAppSigDao : PackageListStore {
    override val allPackageNames: List<String> get() = emptyList()
    /**
     * Gives the same "" for any package and version code.
     */
    override fun getSignature(pkgName: String, lVersionCode: Long): String = ""
    override fun countPackages(pkgNameList: List<String>): Int = 0
    override val includedPackages: List<String> get() = emptyList()
    override val excludedPackages: List<String> get() = emptyList()
    override fun getVersionCodesOf(itemList: List<AdDefenderAppSig>): List<Long> = emptyList()
    override fun getVersionCodes(pkgName: String): List<Long> = emptyList()
    /**
     * The allowed flags are not kept, so later queries still return empty lists.
     */
    override fun setAllowed(pkgNameList: List<String>, allowed: Boolean) {}
    override fun countVersion(pkgName: String, longVersionCode: Long): Int = 0
    override fun queryItems(
        useInclude: Boolean,
        includeList: List<String>,
        useExclude: Boolean,
        excludeList: List<String>
    ): List<AdDefenderAppSig> = emptyList()
}
