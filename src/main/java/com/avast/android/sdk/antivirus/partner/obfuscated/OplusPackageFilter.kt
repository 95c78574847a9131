/*
 * Classifies package names and storage paths using an exact-match whitelist, a prefix check
 * against five vendor namespaces, and a list of path fragments.
 */
@file:JvmName("OplusPackageFilter")

package com.avast.android.sdk.antivirus.partner.obfuscated

private val whitelist = listOf(
    "com.oplus.autotest.appconfirm"
)

fun isWhitelisted(pkgName: String): Boolean = whitelist.contains(pkgName)

/**
 * The match is by prefix only, so "com.oplus" without the trailing dot returns false, while
 * "com.oplus.x" returns true.
 */
fun isOplusPackage(pkgName: String): Boolean = pkgName.startsWith("com.coloros.") ||
    pkgName.startsWith("com.oplus.") ||
    pkgName.startsWith("com.heytap.") ||
    pkgName.startsWith("com.nearme.") ||
    pkgName.startsWith("com.oneplus.")

private val excludedPaths = listOf(
    "/.FileManagerRecycler/",
    "/.SAU",
    "/Android/data/com.oneplus.gallery",
    "/Android/data/com.oplus.phonemanager",
    "/DCIM/",
    "/Pictures/Screenshots/",
    "/.OTA/",
    "/.AndroidSafe/"
)
