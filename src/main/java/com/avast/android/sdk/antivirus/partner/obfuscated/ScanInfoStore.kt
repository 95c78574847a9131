/*
 * Declares storage for scan records keyed by an integer type and a package name, with bulk save,
 * per-type listing and removal, and setters for paths and category.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ScanInfoStore {
    fun getScanInfo(type: Int, pkg: String?): CacheRecord?
    fun saveScanInfoList(infoList: List<CacheRecord?>)
    fun deleteScanInfo(type: Int, pkg: String?)
    fun removeType(type: Int)
    fun getScanInfoList(type: Int): List<CacheRecord>?

    fun savePaths(paths: String)

    fun setScanPaths(pathsList: List<String>)

    fun setCategory(category: Int)
}
