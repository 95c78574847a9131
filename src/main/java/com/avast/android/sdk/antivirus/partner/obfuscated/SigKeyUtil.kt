package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The forms the ad signatures take between the database, the cloud answer and the system's rule
 * cache, where each rule stands under a key of its package and version.
 */
object SigKeyUtil {
    /** The rule key of one version of a package: "pkg:versionCode". */
    @JvmStatic
    fun makeKey(pkgName: String, versionCode: Long): String = "$pkgName:$versionCode"

    /** The key that stands for every version of the package; an empty rule under it clears them. */
    @JvmStatic
    fun makeDefaultKey(pkgName: String): String = pkgName

    /** The rows as package -> version code -> ad signature. */
    @JvmStatic
    fun toSigMap(appSigs: List<AdDefenderAppSig>): Map<String, Map<Long, String>> =
        appSigs.groupBy { it.pkgName }.mapValues { (_, sigs) -> sigs.associate { it.longVersionCode to it.adSig } }

    /** The cloud's package -> version code -> (ad signature, package signature) as rows. */
    @JvmStatic
    fun toAppSigs(appSigPairs: Map<String, Map<Long, Pair<String, String>>>): List<AdDefenderAppSig> =
        appSigPairs.flatMap { (pkg, versions) ->
            versions.map { (versionCode, sigs) -> AdDefenderAppSig(pkg, versionCode, sigs.first, sigs.second) }
        }

    /** The signatures as (rule key, ad signature) pairs for the system's rule cache. */
    @JvmStatic
    fun toRulePairs(sigMap: Map<String, Map<Long, String>>): List<Pair<String, String>> =
        sigMap.flatMap { (pkg, versions) -> versions.map { (versionCode, sig) -> makeKey(pkg, versionCode) to sig } }
}
