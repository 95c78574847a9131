/*
 * Keeps a process-wide map from path to any object for the scanners to share; because it is a
 * WeakHashMap, an entry can vanish once its key string is no longer strongly referenced.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import java.util.WeakHashMap

object ScannerWeakCache {

    private val scannedPathsMap by lazy { WeakHashMap<String, Any?>() }

    fun clear() = scannedPathsMap.clear()

    fun containsPath(path: String) = scannedPathsMap.containsKey(path)

    fun getObjectByPath(path: String) = scannedPathsMap.get(path)

    fun putPath(path: String, obj: Any?) = scannedPathsMap.put(path, obj)

}
