package com.oplus.phonemanager.library.cleansdk_op.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.io.File
import java.util.regex.PatternSyntaxException

private const val TAG = "FileUtils"

/**
 * Check for the given directory, if the given directory exists,
 * creating it when not exists.
 *
 * @return true if the directory is exists or done creation action with success;
 *         otherwise false.
 */
fun checkDirectory(directory: String, clearDirectory: Boolean = false): Boolean {
    val file = File(directory)
    return if (!file.exists()) {
        // Create directory when not exists.
        file.mkdirs()
    } else if (file.isFile) {
        // File exists && not directory.
        if (file.delete()) {
            // After deleted, recreation.
            file.mkdirs()
        } else {
            // Removing failure.
            false
        }
    } else if (clearDirectory) {
        // File exists && is directory,
        // clear-up this up in case necessary.
        file.deleteRecursively()
        // Recreate the directory.
        file.mkdirs()
    } else {
        true
    }
}

/**
 * Counts separators after ensuring a leading one: "a/b/c" becomes "/a/b/c", which gives 3. A
 * trailing separator also counts: "/a/b/" gives 3.
 */
fun getFileHierarchy(filePath: String): Int {

    var startFlag = filePath
    if (!filePath.startsWith(File.separator)) startFlag = File.separator + startFlag
    return startFlag.count { it == File.separatorChar }
}


/**
 * Collects the paths below [rootPath] matching any of [regexList]; a matched directory is not searched further.
 *
 * @return null when [rootPath] is already at or below [fileHierarchyMax] levels.
 */
fun getRegexMatchedPath(rootPath: String, regexList: List<String>, fileHierarchyMax: Int = -1, cancelled: () -> Boolean): List<String>? {
    // Only this call checks the limit. The recursive call passes no fileHierarchyMax, so deeper
    // levels are not limited.
    if (fileHierarchyMax > 0 && getFileHierarchy(rootPath) >= fileHierarchyMax) {
        return null
    }
    val result = mutableListOf<String>()
    val file = File(rootPath)
    // A missing or unreadable directory yields no children and an empty list.
    file.takeIf { it.isDirectory && it.exists() }?.listFiles()?.forEach fh@{ child ->
        if (cancelled.invoke()) return result
        regexList.forEach { regexStr ->
            if (cancelled.invoke()) return result
            try {
                // The whole absolute path must match, ignoring case. An invalid pattern is logged
                // and skipped for this child only.
                with(Regex(regexStr, RegexOption.IGNORE_CASE)) {
                    if (child.absolutePath.matches(this)) {
                        result.add(child.absolutePath)
                        return@fh
                    }
                }
            } catch (e: PatternSyntaxException) {
                PhoneManagerLog.error(TAG, "getRegexMatchedPath error: ${e.message}, regexStr: $regexStr")
            }
        }
        if (child.isDirectory) {
            getRegexMatchedPath(child.absolutePath, regexList, cancelled = cancelled)?.let { result.addAll(it) }
        }
    }
    return result
}

fun isLowSpace(context: Context): Boolean {
    // With a null receiver this returns the current sticky broadcast. Non-null means the
    // storage-low state is active.
    val lowSpaceIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW))
    return lowSpaceIntent != null
}
