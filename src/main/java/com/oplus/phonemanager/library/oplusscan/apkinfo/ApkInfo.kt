/*
 * Holds a package name and an MD5 value, both null until assigned.
 */
package com.oplus.phonemanager.library.oplusscan.apkinfo

class ApkInfo {
    var pkgName: String? = null
    var md5: String? = null

    override fun toString(): String {
        return "ApkInfo(pkgName=$pkgName, md5=$md5)"
    }
}
