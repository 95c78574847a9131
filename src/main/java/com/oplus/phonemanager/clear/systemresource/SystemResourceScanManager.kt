/*
 * Finds old system files by category, keeps them in memory for callers, and saves them to a
 * database cache so a later scan can reload them instead of walking the disk again. scan() takes
 * one of two paths. If the cache is reported valid, it reads the rows back. Otherwise it applies
 * per-category rules and keeps only files older than each rule's day limit. Either way it then
 * sorts each list, recomputes the totals, copies the lists into cachedData under dataLock and
 * calls every registered listener. updateData() replaces one category's list later and recomputes
 * the same totals.
 */
package com.oplus.phonemanager.clear.systemresource

import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStateInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.DocumentCacheInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.common.BaseApplication

class SystemResourceScanManager {

    /**
     * Sum of the file sizes over all categories. Only scan() and updateData() reset and recompute
     * it.
     */
    var totalSize: Long = 0L
        private set

    var fileCount: Int = 0
        private set

    /**
     * Fixed category keys 1 to 5. Both scan paths start with an empty list for each key. Files of
     * any other category have no key, so they are dropped.
     */
    val types: List<Int> = listOf(1, 2, 3, 4, 5)

    /**
     * Written under dataLock. scan() replaces lists key by key and never clears the map.
     */
    private var cachedData = HashMap<Int, ArrayList<ScanFile>>()

    private val dataLock = Any()

    private val scanListenerLock by lazy { Any() }

    private val scanListenerList by lazy { ArrayList<ScanListener>() }

    /**
     * Rebuilds the category map from the cached rows. If no store is available, every list comes
     * back empty. If the query throws, the error is logged and the lists filled so far are
     * returned.
     */
    private fun getDataFromDb(): HashMap<Int, ArrayList<ScanFile>> {
        val listMap = HashMap<Int, ArrayList<ScanFile>>()
        for (type in types) {
            listMap[type] = ArrayList()
        }
        val result = runCatching {
            ClearDatabaseAccessor.getCacheStore()?.let { dao ->
                for (documentCacheInfo in dao.queryByType("type_system_clear")) {
                    when (documentCacheInfo.categoryType) {
                        1 -> listMap[1]?.add(ScanFile(documentCacheInfo.displayName, documentCacheInfo.size, documentCacheInfo.path))
                        2 -> listMap[2]?.add(ScanFile(documentCacheInfo.displayName, documentCacheInfo.size, documentCacheInfo.path))
                        3 -> listMap[3]?.add(ScanFile(documentCacheInfo.displayName, documentCacheInfo.size, documentCacheInfo.path))
                        4 -> listMap[4]?.add(ScanFile(documentCacheInfo.displayName, documentCacheInfo.size, documentCacheInfo.path))
                        5 -> listMap[5]?.add(ScanFile(documentCacheInfo.displayName, documentCacheInfo.size, documentCacheInfo.path))
                    }
                }
            }
        }
        val throwable = result.exceptionOrNull()
        if (throwable != null) {
            PhoneManagerLog.error("SystemResourceScanManager", "getDataFromDB throw:$throwable")
        }
        return listMap
    }

    /**
     * Flattens the map into rows tagged with their category. The old rows of this cache type are
     * deleted before the new ones are written. It then records a state row whose costTime is the
     * time elapsed since startTime.
     */
    private fun saveDataToDb(files: HashMap<Int, ArrayList<ScanFile>>, startTime: Long) {
        val infoList = ArrayList<DocumentCacheInfo>()
        for ((type, fileList) in files) {
            for (scanFile in fileList) {
                infoList.add(
                    DocumentCacheInfo(
                        cacheType = "type_system_clear",
                        displayName = scanFile.name,
                        categoryType = type,
                        path = scanFile.path,
                        size = scanFile.size,
                        modifiedTime = 0L
                    )
                )
            }
        }
        val documentCacheDao = ClearDatabaseAccessor.getCacheStore()
        if (documentCacheDao != null) {
            documentCacheDao.clearType("type_system_clear")
            // Rows are saved in batches of at most 500, so 1,200 rows make batches of 500, 500 and
            // 200.
            for (chunk in infoList.chunked(500)) {
                documentCacheDao.save(chunk)
            }
        }
        val cacheStateDao = ClearDatabaseAccessor.getCacheDao()
        if (cacheStateDao != null) {
            val now = System.currentTimeMillis()
            val cacheStateInfo = CacheStateInfo(cacheType = "type_system_clear", scanFinishedTime = now, costTime = now - startTime)
            PhoneManagerLog.debug("SystemResourceScanManager", "saveDateToDb addCacheStateInfo")
            cacheStateDao.saveInfo(cacheStateInfo)
        }
    }

    /**
     * Adding a listener that is already registered does nothing, so onScanFinish is called at most
     * once per listener per scan.
     */
    fun addScanListener(listener: ScanListener) {
        synchronized(scanListenerLock) {
            if (!scanListenerList.contains(listener)) {
                scanListenerList.add(listener)
            }
        }
    }

    /**
     * Returns the same map instance that scan() and updateData() change, not a copy.
     */
    val data: HashMap<Int, ArrayList<ScanFile>>
        get() = cachedData

    fun removeScanListener(listener: ScanListener) {
        synchronized(scanListenerLock) {
            if (scanListenerList.contains(listener)) {
                scanListenerList.remove(listener)
            }
        }
    }

    fun scan() {
        PhoneManagerLog.debug("SystemResourceScanManager", "scan")
        var listMap = HashMap<Int, ArrayList<ScanFile>>()
        if (FeatureToggle.isCacheValid("type_system_clear")) {
            listMap = getDataFromDb()
        } else {
            // The rule map is built outside runCatching, so an exception there leaves scan()
            // without logging.
            val ruleMap = getSystemClearRuleHashMap(BaseApplication.appContext)
            val result = runCatching {
                for (type in types) {
                    listMap[type] = ArrayList()
                }
                var expiredSize = 0L
                for ((type, rules) in ruleMap) {
                    for (rule in rules) {
                        for (file in getPathInfo(getSystemClearService(), rule)) {
                            // file name is the part after the last '/'
                            val slashIndex = file.path.indexOfLast { it == '/' }
                            val nameStart = slashIndex + 1
                            // A path ending in '/' has no name after the slash. For "/a/",
                            // nameStart is 3, which equals the length, so the name becomes "/".
                            val name = if (nameStart < file.path.length) {
                                file.path.substring(nameStart)
                            } else {
                                file.path.substring(slashIndex)
                            }
                            // only files older than the rule's number of days are collected
                            if (System.currentTimeMillis() - file.lastModified > rule.expireDays * 86400000L) {
                                listMap[type]?.add(ScanFile(name, file.size, file.path))
                                expiredSize += file.size
                            }
                        }
                    }
                }
                // The database is only rewritten when something expired. An empty scan therefore
                // leaves the earlier cached rows in place.
                if (expiredSize != 0L) {
                    saveDataToDb(listMap, System.currentTimeMillis())
                }
            }
            val throwable = result.exceptionOrNull()
            if (throwable != null) {
                PhoneManagerLog.error("SystemResourceScanManager", "scan error: $throwable")
            }
        }
        // Totals are computed in the same loop that sorts each list, so they cover whichever path
        // filled listMap.
        totalSize = 0L
        fileCount = 0
        for (list in listMap.values) {
            SortHelper.sortSystemFiles(list)
            for (scanFile in list) {
                totalSize += scanFile.size
                fileCount++
            }
        }
        synchronized(dataLock) {
            for ((type, fileList) in listMap) {
                // Each list is copied, so the lists in cachedData are separate from those in
                // listMap. updateData's clear/addAll then changes only the cached copies.
                val copy = ArrayList<ScanFile>()
                copy.addAll(fileList)
                cachedData[type] = copy
            }
        }
        listMap.clear()
        PhoneManagerLog.debug("SystemResourceScanManager", "scan end")
        synchronized(scanListenerLock) {
            // Iterating over a snapshot lets a listener call removeScanListener from inside
            // onScanFinish. The lock is reentrant on the same thread, and the original list is
            // never iterated while it changes.
            for (listener in ArrayList(scanListenerList)) {
                listener.onScanFinish()
            }
        }
    }

    /**
     * Replaces a category's contents in place. If the type has no list yet, nothing is stored, but
     * the totals are still recomputed from all cached lists.
     */
    fun updateData(type: Int, list: ArrayList<ScanFile>) {
        PhoneManagerLog.debug("SystemResourceScanManager", "updateData")
        synchronized(dataLock) {
            val cachedList = cachedData[type]
            if (cachedList != null) {
                cachedList.clear()
                cachedList.addAll(list)
            }
        }
        totalSize = 0L
        fileCount = 0
        for (fileList in cachedData.values) {
            for (scanFile in fileList) {
                totalSize += scanFile.size
                fileCount++
            }
        }
    }

    /**
     * Lazily created single instance. The JvmName makes Java see the getter as instance(), next to
     * getInstance().
     */
    companion object InstanceHolder {
        @get:JvmName("instance")
        val instance: SystemResourceScanManager by lazy { SystemResourceScanManager() }

        fun getInstance(): SystemResourceScanManager = instance
    }

    /**
     * Called once per scan() run after cachedData has been updated, on the thread that ran the
     * scan.
     */
    interface ScanListener {
        fun onScanFinish()
    }
}
