/*
 * Declares access to stored package names and their AdDefenderAppSig entries, where default
 * methods normalize arguments before delegating to the abstract queries. getAppsAdSigList feeds
 * queryItems, countVersionMatches guards countVersion, and updateAllowed guards setAllowed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Access to stored app package lists and their ad signature entries.
 */
interface PackageListStore {
    val allPackageNames: List<String>
    fun getSignature(pkgName: String, lVersionCode: Long): String
    fun countPackages(pkgNameList: List<String>): Int
    val includedPackages: List<String>
    val excludedPackages: List<String>
    fun getAppsAdSigList(
        includeList: List<String>? = null,
        excludeList: List<String>? = null
    ): List<AdDefenderAppSig> {
        // A null list sets its flag false and passes an empty list, so an empty list given by the
        // caller (flag true) stays distinct from null (flag false).
        return queryItems(includeList != null, includeList ?: emptyList(), excludeList != null, excludeList ?: emptyList())
    }

    fun getVersionCodesOf(itemList: List<AdDefenderAppSig>): List<Long>
    fun getVersionCodes(pkgName: String): List<Long>
    fun setAllowed(pkgNameList: List<String>, allowed: Boolean)
    fun countVersionMatches(pkgName: String, longVersionCode: Long): Int {
        // An empty name or a negative version code returns 0 without calling countVersion; for
        // example, version -1 yields 0.
        return if (pkgName.isEmpty() || longVersionCode < 0L) {
            0
        } else {
            countVersion(pkgName, longVersionCode)
        }
    }

    fun countVersion(pkgName: String, longVersionCode: Long): Int
    fun countExcludedPackages(pkgNameList: List<String>?): Int {
        return countPackages(pkgNameList ?: emptyList())
    }

    fun queryItems(
        useInclude: Boolean,
        includeList: List<String>,
        useExclude: Boolean,
        excludeList: List<String>
    ): List<AdDefenderAppSig>

    fun updateAllowed(pkgList: List<String>, allowed: Boolean) {
        // An empty list returns early, so setAllowed only ever sees non-empty input through this
        // path.
        if (pkgList.isEmpty()) return
        setAllowed(pkgList, allowed)
    }
}
