/*
 * Defines storage for DocumentCacheInfo entries grouped by a string cache type, with deletion by
 * path, by type or by both.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CacheStore {
    fun save(cacheInfoList: List<DocumentCacheInfo>)
    fun deleteByPaths(pathList: List<String>)
    fun clearType(cacheType: String)
    fun queryByType(cacheType: String): List<DocumentCacheInfo>
    fun deleteByPathAndType(path: String, cacheType: String)
}
