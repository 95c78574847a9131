/*
 * Collects the paths of APK files on every storage volume for a virus scan, reusing per-directory
 * results saved by earlier walks so unchanged subtrees need not be walked again.
 * preloadApkPathsToScan launches scanStorageRoots on a background scope and blocks on a latch
 * until the walk or getApkListOnLoadTimeout counts it down. The walk fills a directory-to-APK map
 * and an empty-directory list, and these are written back to the cache repository. dirLock guards
 * the shared collections. Once preloadFinished is set, every visitor callback ends the walk.
 */
@file:JvmName("PreloadHelperKt")

package com.oplus.phonemanager.virusdetect.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCache
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.wrapper.os.UserHandle
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.lazyload.FastLoader
import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.FileVisitor
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Result handed to callers: cleared when a walk starts, filled by the walk's final step or by the
 * timeout path, and read only through getApkPathListCopy.
 */
private val toScanApkPathList by lazy { ArrayList<String>() }

/**
 * SupervisorJob stops a failed walk from cancelling the scope, and the timeout path cancels only
 * its children, so later preloads can still launch here.
 */
private val scanScope by lazy { CoroutineScope(DispatcherProvider.background() + SupervisorJob()) }

private var preloadJob: Job? = null

/**
 * A new latch with count 1 is made per preload and released by the walk, by the timeout path, or
 * by the next preload.
 */
private var preloadLatch: CountDownLatch? = null

/**
 * Volatile because the file visitor reads it on the background thread without the lock; once true,
 * the walk's own publish step in scanStorageRoots is skipped.
 */
@Volatile
private var preloadFinished = false

/**
 * 目录 -> 该目录下的 apk 路径
 */
private val dirApkMap by lazy { HashMap<String, List<String>>() }

/**
 * Guards toScanApkPathList, dirApkMap, emptyDirList and the check or set of preloadFinished around
 * them.
 */
private val dirLock by lazy { Any() }

/**
 * Directories holding no APK, saved with an empty list unless dirApkMap also has the same path.
 */
private val emptyDirList by lazy { ArrayList<String>() }

/**
 * 反射调用 getVolumeList 方法
 */
private fun reflectVolumeList(storageManager: StorageManager): Array<StorageVolume>? {
    // Any reflection failure is logged and gives null, which getSdCardPaths treats as no volumes.
    return try {
        val method = storageManager.javaClass.getDeclaredMethod("getVolumeList")
        method.isAccessible = true
        (method.invoke(storageManager) as? Array<StorageVolume>)
    } catch (e: Exception) {
        PhoneManagerLog.error("PreloadHelper", "aospVolumeList $e")
        null
    }
}

/**
 * 反射获取 path
 */
private fun reflectVolumePath(storageVolume: StorageVolume?): String? {
    if (storageVolume == null) {
        return null
    }
    var path: String? = null
    try {
        // The method is looked up on the volume's runtime class; a failure leaves path null.
        val method = storageVolume.javaClass.getDeclaredMethod("getPath")
        method.isAccessible = true
        path = method.invoke(storageVolume) as? String
    } catch (e: Exception) {
        PhoneManagerLog.error("PreloadHelper", "aospVolumePath $e")
    }
    return path
}

/**
 * 反射调用 StorageVolume.getPath 方法
 */
@SuppressLint("SoonBlockedPrivateApi")
private fun getVolumePath(storageVolume: StorageVolume): String? {
    return try {
        // Unlike reflectVolumePath, this looks up getPath on StorageVolume itself rather than on
        // the runtime class.
        val method = StorageVolume::class.java.getDeclaredMethod("getPath")
        method.isAccessible = true
        method.invoke(storageVolume) as? String
    } catch (e: Exception) {
        PhoneManagerLog.error("PreloadHelper", "getPath $e")
        null
    }
}

@SuppressLint("NewApi")
fun getSdCardPaths(context: Context): ArrayList<String> {
    val sdCardPathList = ArrayList<String>()
    var volumes: Array<StorageVolume>? = null
    try {
        volumes = if (FeatureOption.isAboveAndroid13()) {
            val storageManager = (context.getSystemService(Context.STORAGE_SERVICE) as StorageManager)
            if (FeatureOption.isLegacyDeviceFlag()) {
                reflectVolumeList(storageManager)
            } else {
                com.oplus.wrapper.os.storage.StorageManager(storageManager).volumeList
            }
        } else {
            StorageManager.getVolumeList(UserHandle.myUserId(), 0)
        }
    } catch (e: Exception) {
        PhoneManagerLog.error("PreloadHelper", "getSDPaths : $e")
    }
    if (volumes == null) {
        return sdCardPathList
    }
    PhoneManagerLog.debug("PreloadHelper", "the length of volumes[] is: ${volumes.size} ,expected is 1 or 2 !")
    // A failure partway through keeps the paths already added.
    try {
        if (FeatureOption.isAboveAndroid13()) {
            for (i in volumes.indices) {
                if (FeatureOption.isLegacyDeviceFlag()) {
                    val path = reflectVolumePath(volumes[i])
                    if (!path.isNullOrEmpty()) {
                        sdCardPathList.add(path)
                    }
                } else {
                    sdCardPathList.add(com.oplus.wrapper.os.storage.StorageVolume(volumes[i]).path)
                }
            }
        } else {
            for (volume in volumes) {
                if (!FeatureOption.isLegacyDeviceFlag()) {
                    sdCardPathList.add(com.oplus.wrapper.os.storage.StorageVolume(volume).path)
                } else {
                    // Null paths are dropped here, but empty strings are kept, unlike the legacy
                    // branch for Android 13 and above.
                    getVolumePath(volume)?.let {
                        sdCardPathList.add(it)
                    }
                }
            }
        }
    } catch (e: Exception) {
        PhoneManagerLog.debug("PreloadHelper", "getSDPaths error : $e")
    }
    return sdCardPathList
}

/**
 * Ends the preload early: cancels the walk, saves what was found so far, then appends the union of
 * MediaStore APKs and scanned directory entries. Counting down the latch only after the merge
 * means a caller blocked in preloadApkPathsToScan sees the merged list.
 */
fun getApkListOnLoadTimeout(context: Context): List<String> {
    preloadJob?.cancel()
    scanScope.coroutineContext.cancelChildren()
    // Setting the flag under dirLock means it cannot interleave with the final check in
    // scanStorageRoots, so the walk cannot publish its list after this point.
    synchronized(dirLock) { preloadFinished = true }
    saveScanResultToCache()
    synchronized(dirLock) {
        PhoneManagerLog.debug("PreloadHelper", "getApkListOnLoadTimeout before merge apk size:${toScanApkPathList.size}")
        toScanApkPathList.addAll(mergeWithMediaStore(context))
    }
    preloadLatch?.countDown()
    val list = getApkPathListCopy()
    PhoneManagerLog.debug("PreloadHelper", "getApkListOnLoadTimeout size=${list.size}")
    return list
}

/**
 * A copy is taken under the lock so callers can iterate while a walk or the timeout path still
 * changes the shared list.
 */
fun getApkPathListCopy(): List<String> {
    synchronized(dirLock) {
        return ArrayList<String>().apply {
            addAll(toScanApkPathList)
        }
    }
}

fun isPreloadTaskDone(): Boolean {
    return FastLoader.isTaskDone("PreloadToScanApkPathsTask")
}

/**
 * dirApkMap lists each APK under every ancestor directory, so the flattened list repeats paths;
 * union removes them and keeps MediaStore entries first. Example: MediaStore [a,b], scanned
 * [b,b,c] → [a,b,c]. The !! throws if the query returns null.
 */
private fun mergeWithMediaStore(context: Context): Collection<String> {
    val mediaStoreApks = PathUtils2.queryApkFiles(context)
    val scannedApks = dirApkMap.values
        .fold(mutableListOf<String>()) { acc, list -> acc.apply { addAll(list) } }
    val union = mediaStoreApks!!.union(scannedApks)
    PhoneManagerLog.debug(
        "PreloadHelper",
        "mergeWalkedPartAndMediaStore mediaSize=${mediaStoreApks.size}, scanned size=${scannedApks.size}" +
                ",merged size=${union.size}"
    )
    return union
}

/**
 * 冷启动加速方案
 * 1、dir->apkPath 映射保存到数据库
 * 2、目录缓存未过期则直接加载，否则遍历该目录
 * 3、onLoadTimeout 阶段合并 mediaStore 的结果
 */
fun preloadApkPathsToScan(context: Context, useSmallKernel: Boolean = false): List<String> {
    PhoneManagerLog.debug("PreloadHelper", "preloadApkPathsToScan useSmallKernel=$useSmallKernel")
    // The application context is used so the background walk does not hold the caller's context.
    val appContext = context.applicationContext
    preloadJob?.cancel()
    // Releases anyone still waiting on the previous latch before it is replaced.
    preloadLatch?.countDown()
    preloadLatch = CountDownLatch(1)
    preloadFinished = false
    preloadJob = scanScope.launch {
        if (useSmallKernel) {
            ScanThreadManager.getInstance().setThreadLevel(2)
        }
        scanStorageRoots(appContext)
    }
    // The caller's thread blocks here until the walk finishes or the timeout path runs.
    try {
        preloadLatch?.await()
        // loadValidCache discards caches below version 2, so the very first preload walks with no
        // cache. The version is written on any latch release, including the timeout path.
        SharedPreferencesUtil.put(context, "sp_virus_scan_files_cache_version", 2)
    } catch (e: InterruptedException) {
        PhoneManagerLog.debug("PreloadHelper", "preloadApkPathsToScan exception:$e")
    }
    val list = getApkPathListCopy()
    PhoneManagerLog.debug("PreloadHelper", "preloadApkPathsToScan size=${list.size}")
    return list
}

/**
 * Each entry is stamped with the current time, and preVisitDirectory later compares that time with
 * the directory's lastModified. The repository call runs outside the lock.
 */
private fun saveScanResultToCache() {
    val apkCacheList = ArrayList<ApkCache>()
    synchronized(dirLock) {
        dirApkMap.forEach { (key, value) ->
            apkCacheList.add(ApkCache(key, value, System.currentTimeMillis()))
        }
        // This count is taken before the empty-directory entries are appended.
        PhoneManagerLog.debugLazy("PreloadHelper") { buildCacheLogMessage(apkCacheList) }

        emptyDirList.forEach { emptyDir ->
            if (!dirApkMap.containsKey(emptyDir)) {
                apkCacheList.add(ApkCache(emptyDir, emptyList(), System.currentTimeMillis()))
            }
        }
    }
    RiskRepositoryProvider.getApkCacheRepository().saveCache(apkCacheList)
}

private fun buildCacheLogMessage(apkCacheList: ArrayList<ApkCache>): String {
    // Because an APK appears once per ancestor directory, the APK count can exceed the number of
    // distinct files.
    return "saveScanResultToCache apk path size=${apkCacheList.size}, " +
            "apk size=${apkCacheList.sumOf { it.apkList.size }}"
}

/**
 * 遍历所有存储卷，收集待扫描的 apk 路径
 */
fun scanStorageRoots(context: Context) {
    PhoneManagerLog.debug("PreloadHelper", "walkFileTree start")
    // Clearing first keeps results of an earlier walk from mixing in; new results gather in locals
    // until the end.
    synchronized(dirLock) {
        toScanApkPathList.clear()
        dirApkMap.clear()
        emptyDirList.clear()
    }
    val sdCardPathList = getSdCardPaths(context)
    // The match is a path prefix, so everything under the app's data directory is skipped too.
    val skipDirs = setOf(context.dataDir.absolutePath)
    val apkCacheMap = loadValidCache(context, sdCardPathList)
    val apkList = ArrayList<String>()
    val scanningDirApkMap = HashMap<String, ArrayList<String>>()
    sdCardPathList.forEach {
        val rootPath = Paths.get(it)
        // Roots are walked in turn; once preloadFinished is set, each later walk stops at its
        // first callback.
        walkDirectoryTree(rootPath, skipDirs, apkCacheMap, apkList, scanningDirApkMap)
    }
    PhoneManagerLog.debug("PreloadHelper", "walkFileTree, file size=${apkList.size}")
    synchronized(dirLock) {
        // If the timeout path already ran, this walk's results are dropped; otherwise the cache is
        // saved, the list is published and the caller is released.
        if (!preloadFinished) {
            saveScanResultToCache()
            toScanApkPathList.addAll(apkList)
            preloadLatch?.countDown()
        }
    }
}

/**
 * preVisitDirectory chooses between reusing the cache and descending, visitFile records APKs, and
 * postVisitDirectory moves each directory's collected list into dirApkMap. fileList gets every APK
 * found or taken from the cache.
 */
fun walkDirectoryTree(
    rootPath: Path,
    skipDir: Set<String>,
    apkCacheMap: Map<String, ApkCache>,
    fileList: ArrayList<String>,
    scanningDirApkMap: HashMap<String, ArrayList<String>>
) {
    Files.walkFileTree(rootPath, object : FileVisitor<Path> {
        override fun preVisitDirectory(
            dirPath: Path,
            attr: BasicFileAttributes?
        ): FileVisitResult {
            when {
                preloadFinished -> {
                    return FileVisitResult.TERMINATE
                }

                dirPath == null -> {
                    return FileVisitResult.SKIP_SUBTREE
                }

                // Missing or unwritable directories are skipped with their whole subtree.
                !Files.exists(dirPath) || !dirPath.toFile().canWrite() -> {
                    return FileVisitResult.SKIP_SUBTREE
                }
                // 跳过特定目录
                skipDir.isNotEmpty() -> {
                    // No match here falls through to the cache check below.
                    skipDir.forEach { skipPath ->
                        if (dirPath.toFile().absolutePath.startsWith(skipPath)) {
                            return FileVisitResult.SKIP_SUBTREE
                        }
                    }
                }
            }
            val apkCache = apkCacheMap[dirPath.toAbsolutePath().toString()]
            // A missing entry gives 0, which forces a descent.
            val dirCacheTimeStamp = apkCache?.scanTime ?: 0L
            val dirLastModified = dirPath.toFile().lastModified()
            // The root is never taken from the cache. Example: scanTime 1000 with lastModified 900
            // reuses the cached list and skips the subtree; lastModified 1200 continues into the
            // directory.
            when {
                /**
                 *如果缓存时间大于文件夹更新时间
                 * 1、文件夹无更新，apk扫描未变化
                 * 2、文件夹有更新，删除文件也会更新lastModified
                 */
                dirPath.toAbsolutePath().toString() != rootPath.toAbsolutePath()
                    .toString() && (dirCacheTimeStamp > 0) && (dirCacheTimeStamp > dirLastModified) -> synchronized(
                    dirLock
                ) {
                    val list = apkCache?.apkList
                    if (list.isNullOrEmpty()) {
                        // An empty cached list marks the directory as empty again, so its entry
                        // survives the next save.
                        emptyDirList.add(dirPath.toAbsolutePath().toString())
                    } else {
                        dirApkMap[dirPath.toAbsolutePath().toString()] = list
                        fileList.addAll(list)
                    }
                }

                else -> return FileVisitResult.CONTINUE
            }
            // Files in a cache-reused subtree are not visited, so they are not added twice.
            return FileVisitResult.SKIP_SUBTREE
        }

        override fun postVisitDirectory(
            dirPath: Path,
            exc: IOException?
        ): FileVisitResult {
            when {
                preloadFinished -> {
                    return FileVisitResult.TERMINATE
                }

                dirPath == null -> {
                    return FileVisitResult.CONTINUE
                }
            }
            val dirPathStr = dirPath.toAbsolutePath().toString()
            // Holds every APK found beneath this directory during this walk, filled by the
            // ancestor loop in visitFile.
            val scanningFileList = scanningDirApkMap[dirPathStr]
            val map = apkCacheMap
            synchronized(dirLock) {
                // Fresh results win; if none, a non-empty cache entry leaves dirApkMap unchanged;
                // otherwise a directory with nothing recorded is marked empty.
                when {
                    !scanningFileList.isNullOrEmpty() -> {
                        dirApkMap[dirPathStr] = scanningFileList
                    }
                    // 缓存中已有该目录的 apk 记录
                    !map[dirPathStr]?.apkList.isNullOrEmpty() -> {
                    }
                    dirApkMap[dirPathStr].isNullOrEmpty() -> {
                        emptyDirList.add(dirPathStr)
                    }
                    else -> {}
                }
            }
            return FileVisitResult.CONTINUE
        }

        override fun visitFile(
            filePath: Path,
            attr: BasicFileAttributes?
        ): FileVisitResult {
            when {
                preloadFinished -> {
                    return FileVisitResult.TERMINATE
                }

                filePath == null -> {
                    return FileVisitResult.CONTINUE
                }
            }
            val file = filePath.toFile()
            when {
                // Unwritable files are ignored.
                !file.exists() || !file.canWrite() -> {
                    return FileVisitResult.CONTINUE
                }
                file.name.endsWith(".apk") -> {
                    var tempPath = filePath.toAbsolutePath().toString()
                    // The list is recorded under the file path itself and under each parent within
                    // the root. Example: root /s/0 and file /s/0/D/x.apk give keys /s/0/D/x.apk,
                    // /s/0/D and /s/0, then /s fails the prefix check and the loop stops.
                    while (tempPath.startsWith(rootPath.toAbsolutePath().toString())) {
                        val list = scanningDirApkMap.getOrPut(tempPath) { ArrayList() }
                        list.add(filePath.toAbsolutePath().toString())
                        tempPath = tempPath.substringBeforeLast(File.separator)
                    }
                    fileList.add(filePath.toAbsolutePath().toString())
                }
            }
            return FileVisitResult.CONTINUE
        }

        override fun visitFileFailed(
            path: Path?,
            exc: IOException?
        ): FileVisitResult {
            // An entry that cannot be read is skipped, unless the walk has been ended.
            return when {
                preloadFinished -> FileVisitResult.TERMINATE
                else -> FileVisitResult.SKIP_SUBTREE
            }
        }
    })
}

private fun loadValidCache(context: Context, sdCardPathList: List<String>)
        : Map<String, ApkCache> {
    // Version 2 is written only by preloadApkPathsToScan after its latch is released.
    val version = SharedPreferencesUtil.getValue(context, "sp_virus_scan_files_cache_version", 0)
    /**
     * 低于该版本的缓存直接抛弃，走正常扫描流程
     */
    return if (version < 2) {
        emptyMap()
    } else {
        // If two entries share a dir, associateBy keeps the last one.
        RiskRepositoryProvider.getApkCacheRepository().loadCache().associateBy { it.dir }.apply {
            forEach {
                val path = it.key
                val entry = it.value
                // File.lastModified returns 0 for a missing path, so a deleted directory never
                // triggers invalidation.
                val currentTimeMillis = File(path).lastModified()
                // 目录有更新时，使该目录及其上级目录的缓存失效
                if (currentTimeMillis > entry.scanTime) {
                    var key = path
                    // Zeroes the entry of the changed directory and of each parent still under a
                    // mount path, so preVisitDirectory descends into them rather than reuse stale
                    // lists. Example: /s/0/A/B changed under mount /s/0 zeroes B, A and /s/0.
                    while (sdCardPathList.any { mountPath -> key.startsWith(mountPath) }) {
                        get(key)?.scanTime = 0L
                        key = key.substringBeforeLast(File.separator)
                    }
                }
            }
        }
    }
}
