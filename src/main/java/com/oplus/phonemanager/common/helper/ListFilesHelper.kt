/*
 * Walks a directory tree level by level, handing each non-directory entry to a callback and
 * queuing subdirectories in a LinkedBlockingDeque. walkFiles pushes new directories at the front
 * and takes the next one from the back. When the deque reaches FILE_SIZE_GATE entries,
 * cacheTempFiles writes front entries as path lists into files of a TempFileCache, and once the
 * deque drains, readFilesFromCache loads them back. Both helpers synchronize on the lock the
 * caller passes in. Each walk gets its own numbered cache directory from createCache, cleaned up
 * after the loop.
 */
package com.oplus.phonemanager.common.helper

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.TempFileCache
import com.oplus.phonemanager.common.BaseApplication
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.concurrent.LinkedBlockingDeque

private const val TAG = "ListFilesHelper"

private const val CACHE_DIR_NAME = "common_loop_file"

// Directory count at which pending directories are moved to cache files
private const val FILE_SIZE_GATE = 5000

// Directory count kept in memory while caching and refilled from the cache
private const val FILE_SIZE_GATE_SPACE = 1000
/**
 * Shared by every walk in the process and changed only under cacheLock, so concurrent walks get
 * distinct cache directories.
 */
private var cacheSequence = 0L
private val cacheLock by lazy { Any() }

private fun createCache(): TempFileCache {
    val sequence = synchronized(cacheLock) {
        // 防止溢出
        cacheSequence = (cacheSequence % Long.MAX_VALUE) + 1
        // Example: after Long.MAX_VALUE, MAX % MAX gives 0, so the next sequence is 1; values run
        // from 1 to Long.MAX_VALUE.
        cacheSequence
    }
    return TempFileCache(
        File(
            BaseApplication.getAppContext().cacheDir,
            CACHE_DIR_NAME + File.separator + "cache_$sequence" + File.separator
        )
    )
}

private fun LinkedBlockingDeque<File>.readFilesFromCache(tempFileCache: TempFileCache, lock: Any) {
    synchronized(lock) {
        runCatching {
            // Refills only while fewer than 1000 directories are queued, but each file is read
            // whole, so the count can pass 1000; it stops early when nextFile returns null or
            // names a file that does not exist.
            while (this.size < FILE_SIZE_GATE_SPACE) {
                val cache = tempFileCache.nextFile() ?: break
                if (cache.exists()) {
                    FileReader(cache).use { reader ->
                        reader.readLines().forEach { fileName ->
                            if (fileName.isNotEmpty()) {
                                offerFirst(File(fileName))
                            }
                        }
                    }
                } else {
                    break
                }
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "readFilesFromCache fail:$it")
        }
    }
}

private fun LinkedBlockingDeque<File>.cacheTempFiles(tempFileCache: TempFileCache, lock: Any) {
    synchronized(lock) {
        if (this.size < FILE_SIZE_GATE) return@synchronized
        runCatching {
            var cacheFile = tempFileCache.cacheFile()
            var fileWriter = FileWriter(cacheFile)
            var alreadyWriteCount = 0
            val pending = ArrayList<File>()
            runCatching {
                // Example: from 5000 queued directories the front 4000 are written, 1000 paths per
                // file across four files, leaving 1000 in the deque.
                while (this.size > FILE_SIZE_GATE_SPACE) {
                    if (alreadyWriteCount >= FILE_SIZE_GATE_SPACE) {
                        alreadyWriteCount = 0
                        fileWriter.flush()
                        fileWriter.close()
                        // pending holds only the paths of the file now being written, since
                        // earlier files are already closed and complete.
                        pending.clear()
                        cacheFile = tempFileCache.cacheFile()
                        fileWriter = FileWriter(cacheFile)
                    }
                    this.pollFirst()?.run {
                        pending.add(this)
                        fileWriter.append(canonicalPath).append('\n')
                        alreadyWriteCount++
                    }
                }
                if (alreadyWriteCount > 0) {
                    fileWriter.flush()
                    fileWriter.close()
                }
            }.onFailure {
                runCatching { fileWriter.close() }
                // Paths of the unfinished file go back to the deque and the file is emptied.
                pending.forEach { file -> offerFirst(file) }
                runCatching { FileWriter(cacheFile).close() }
                throw it
            }
        }.onFailure {
            PhoneManagerLog.error(TAG, "tempCacheFiles fail:$it")
        }
        PhoneManagerLog.debug(TAG, "tempCacheFiles, after cache size = ${this.size}")
    }
}

fun walkFiles(
    rootDir: File,
    cacheLock: Any,
    scanCanceled: () -> Boolean,
    onLoopFile: (File) -> Unit
) {
    // listFiles returns null for a non-directory or an unreadable path, and then this directory
    // adds nothing.
    fun File.pushAllFiles(childFiles: LinkedBlockingDeque<File>, cache: TempFileCache) {
        val files = listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                if (childFiles.size >= FILE_SIZE_GATE) {
                    childFiles.cacheTempFiles(cache, cacheLock)
                }
                childFiles.push(file)
            } else {
                onLoopFile.invoke(file)
            }
        }
    }
    val childFiles = LinkedBlockingDeque<File>().apply {
        push(rootDir)
    }
    val cache = createCache()

    while (childFiles.isNotEmpty() && !scanCanceled.invoke()) {
        // Taking from the back while pushing at the front makes the deque a queue, so directories
        // are visited level by level.
        val filePop = childFiles.pollLast() ?: break
        filePop.pushAllFiles(childFiles, cache)
        if (childFiles.isEmpty()) {
            childFiles.readFilesFromCache(cache, cacheLock)
        }
    }

    cache.cleanup()
}
