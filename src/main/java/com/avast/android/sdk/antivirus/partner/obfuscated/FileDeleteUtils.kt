/*
 * Deletes files and directory trees and keeps a set of path fragments under Android/data whose
 * deletion failed, so callers can later skip them through isDeleteFailPath. collectDeleteResult
 * walks a tree with an explicit stack, calling scanForDelete for each entry; that call deletes
 * plain files and empty directories and returns the children to push. deletePaths runs this walk
 * for several roots and merges the failures into failPaths, which saveFailListToFile writes as
 * JSON to the private file delete_fail_list. readFailListFromFile loads that set, and
 * checkDeleteTimeExpired empties it once the timestamp stored by updateDeleteFailTime is more than
 * five days old.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.Stack

object FileDeleteUtils {
    private const val TAG = "FileDeleteUtils"
    /**
     * A var because readFailListFromFile replaces the whole set with the parsed one instead of
     * refilling it.
     */
    private var failPaths = mutableSetOf<String>()

    @JvmStatic
    fun addFailPaths(paths: Set<String>) {
        // Writes to disk only when the set grew; adding {a} to a set already holding a leaves the
        // size unchanged and skips the write.
        synchronized(failPaths) {
            val tempSize = failPaths.size
            failPaths.addAll(paths)
            if (failPaths.size > tempSize) {
                saveFailListToFile()
            }
        }
    }

    @JvmStatic
    fun deleteFile(filePath: String): Long {
        if (filePath.isEmpty()) return 0
        PhoneManagerLog.debugFormat(TAG, "deleteFile() path = %s", filePath, 0)
        var fileLength = 0L
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            fileLength = file.length()
            if (!file.delete()) {
                PhoneManagerLog.debugFormat(
                    TAG,
                    "deleteFile 1 file: %s delete failure!",
                    file.path,
                    0
                )
            }
        }
        return fileLength
    }

    @JvmStatic
    fun recordFailedDelete(
        file: File,
        failSet: MutableSet<String>,
        save: Boolean = false
    ) {
        // The path is lowercased, so the marker is lowercased as well for the contains check; only
        // failures under Android/data are recorded.
        if (!file.delete()) {
            val path = file.path.lowercase(Locale.US)
            if (path.contains("/Android/data/".lowercase(Locale.US))) {
                // For example, .../android/data/com.app/cache/x/y.tmp becomes
                // /Android/data/com.app/cache/x, while a path directly under a package folder such
                // as .../android/data/com.app gives "" and is not recorded.
                val failPath = extractAndroidDataPath(path)
                if (failPath.isNotEmpty()) {
                    synchronized(failPaths) {
                        val tempFailSize = failSet.size
                        failSet.add(failPath)
                        // scanForDelete uses the default save = false, so those failures reach
                        // disk later through addFailPaths in deletePaths.
                        if (save && failSet.size > tempFailSize) {
                            saveFailListToFile()
                        }
                    }
                }
            }
            PhoneManagerLog.debugFormat(TAG, "deleteFile file: %s delete failure!", file.path, 0)
        }
    }

    @JvmStatic
    fun scanForDelete(
        stateFile: StateFile,
        deleteDirectory: Boolean?,
        separateTime: Long?,
        inDate: Boolean?,
    ): FileDeleteReturnData? {
        // Handles one stack entry and returns null when the date filter rejects it; a rejected
        // directory cuts off its whole subtree.
        val childFileList = ArrayList<StateFile>()
        var mustDeletedFileSize = 0L
        if (separateTime != null && inDate != null) {
            val isAccord = matchesDateFilter(stateFile.file, separateTime, inDate)
            if (!isAccord) return null
        }
        val deletedFileList = ArrayList<String>()
        val failFileSet = FailedPathSet<String>()
        val file = stateFile.file
        if (file.isDirectory) {
            // listFiles returns null for an unreadable directory as well, so that case takes the
            // empty-directory branch below.
            file.listFiles()?.takeIf { it.isNotEmpty() }?.also {
                if (!stateFile.hasDfs) {
                    if (deleteDirectory == true) {
                        // Pushed before its children, the directory lies below them on the stack
                        // and is popped again only after they have been processed, by which time
                        // it may be empty and deletable.
                        childFileList.add(StateFile(file.absolutePath, true))
                    }
                    for (item in it) {
                        childFileList.add(StateFile(item.absolutePath))
                    }
                }
            } ?: run {
                if (deleteDirectory == true) {
                    // For a directory, length() is the size of the directory entry, not the size
                    // of its contents.
                    mustDeletedFileSize = file.length()
                    deletedFileList.add(file.absolutePath)
                    recordFailedDelete(file, failFileSet)
                }
            }
        } else if (file.exists() && file.isFile && (deleteDirectory == true || file.name != ".nomedia")) {
            mustDeletedFileSize = file.length()
            deletedFileList.add(file.absolutePath)
            recordFailedDelete(file, failFileSet)
        }
        return FileDeleteReturnData(mustDeletedFileSize, deletedFileList, childFileList, failFileSet)
    }

    @JvmStatic
    fun deletePath(filePath: String, deleteDirectory: Boolean): FileDeleteReturnData {
        return collectDeleteResult(filePath, deleteDirectory, null, null, null)
    }

    @JvmStatic
    fun collectDeleteResult(
        filePath: String,
        deleteDirectory: Boolean?,
        ignoreLowPaths: ArrayList<String>?,
        separateTime: Long?,
        inDate: Boolean?,
    ): FileDeleteReturnData {
        val deleteFileList = ArrayList<String>()
        val deleteFailSet = FailedPathSet<String>()
        val stack = Stack<StateFile>()
        stack.push(StateFile(filePath))
        var curDeleteFileSize = 0L
        // The loop is iterative, so a deep tree cannot overflow the call stack; `!!` is safe
        // because scanForDelete always returns a non-null child list.
        while (stack.isNotEmpty()) {
            val result = scanForDelete(
                stack.pop(),
                deleteDirectory,
                separateTime,
                inDate,
            ) ?: continue
            stack.addAll(result.childFileList!!)
            curDeleteFileSize += result.fileSize
            result.deletedFileList?.let { deleteFileList.addAll(it) }
            result.failFileList?.let { deleteFailSet.addAll(it) }
        }
        // Child entries are already consumed, so childFileList is null in the combined result.
        return FileDeleteReturnData(curDeleteFileSize, deleteFileList, null, deleteFailSet)
    }

    @JvmStatic
    fun deletePaths(filePaths: ArrayList<String>?, deleteDirectory: Boolean): FileDeleteReturnData {
        val deleteFileList = ArrayList<String>()
        val deleteFailSet = FailedPathSet<String>()
        var curDeleteFileSize = 0L
        // Blank entries are skipped; when the list is null or empty, nothing is deleted or
        // persisted.
        if (!filePaths.isNullOrEmpty()) {
            for (item in filePaths) {
                if (!TextUtils.isEmpty(item)) {
                    val deleteResult = deletePath(item, deleteDirectory)
                    curDeleteFileSize += deleteResult.fileSize
                    deleteFileList.addAll(deleteResult.deletedFileList!!)
                    deleteResult.failFileList?.let { deleteFailSet.addAll(it) }
                }
            }
            addFailPaths(deleteFailSet)
        }
        return FileDeleteReturnData(curDeleteFileSize, deleteFileList, null, deleteFailSet)
    }

    @JvmStatic
    fun deleteFolderOrFile(filePath: String?, deleteDirectory: Boolean): Long {
        if (filePath.isNullOrEmpty()) return 0
        PhoneManagerLog.debugFormat(TAG, "deleteFolderOrFile name = %s", filePath, 0)
        var fileLength: Long = 0
        val file = File(filePath)
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                for (item in files) {
                    fileLength += deleteFolderOrFile(item.absolutePath, deleteDirectory)
                }
            }
            if (deleteDirectory) {
                fileLength += file.length()
                if (!file.delete()) {
                    PhoneManagerLog.debugFormat(
                        TAG,
                        "deleteFolderOrFile file: %s delete failure!",
                        file.path,
                        0
                    )
                }
            }
        } else if (file.exists() && file.isFile && (deleteDirectory || file.name != ".nomedia")) {
            fileLength = file.length()
            if (!file.delete()) {
                PhoneManagerLog.debugFormat(
                    TAG,
                    "deleteFolderOrFile file: %s delete failure!",
                    file.path,
                    0
                )
            }
        }
        return fileLength
    }

    @JvmStatic
    fun isDeleteFailPath(path: String?): Boolean {
        val pathFile = path ?: return false
        val deleteFailPaths = failPaths
        for (item in deleteFailPaths) {
            // Case-insensitive substring match, so any file below a recorded directory matches,
            // e.g. .../Android/data/com.app/cache/x/z matches /Android/data/com.app/cache/x.
            if (pathFile.lowercase(Locale.US).contains(item.lowercase(Locale.US))) {
                PhoneManagerLog.debugFormat(
                    TAG,
                    "isDeleteFailPath file: %s !",
                    path,
                    0
                )
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun readFailListFromFile(context: Context) {
        // When the stored time has expired, the set and the file have just been cleared, so there
        // is nothing to load.
        if (checkDeleteTimeExpired()) {
            PhoneManagerLog.debug(TAG, "readFailListFromFile return")
            return
        }
        var jsonString = ""
        try {
            context.openFileInput("delete_fail_list").use {
                jsonString = it.readBytes().decodeToString()
            }
        } catch (e: FileNotFoundException) {
            PhoneManagerLog.warn(TAG, "readFailListFromFile FileNotFoundException")
        } catch (e: IOException) {
            PhoneManagerLog.warn(TAG, "readFailListFromFile IOException")
        }
        try {
            // A missing file, or the empty file written on expiry, leaves jsonString empty, which
            // parses to an empty set that replaces failPaths.
            val setList = jsonString.parseFailSet()
            failPaths = setList as MutableSet<String>
        } catch (e: JsonSyntaxException) {
            PhoneManagerLog.warn(TAG, "readFailListFromFile JsonSyntaxException")
        }
        PhoneManagerLog.debug(TAG, "readFailListFromFile: ${failPaths.size}")
    }

    @JvmStatic
    fun saveFailListToFile() {
        val failList = failPaths.toList()
        // Writes at most the first 100 entries in the set's insertion order; the log still reports
        // the full size.
        val failJson = failList.take(100).toFailJson()
        // An empty set yields null JSON, so the file keeps its earlier contents.
        if (failJson.isNullOrEmpty()) {
            PhoneManagerLog.debug(TAG, "saveFailListToFile isNullOrEmpty!")
            return
        }
        saveStringToFile(failJson)
        PhoneManagerLog.debug(TAG, "saveFailListToFile size=${failList.size}")
    }

    @JvmStatic
    private fun saveStringToFile(string: String) {
        try {
            // MODE_PRIVATE overwrites any previous file content.
            FeatureOption.appContextValue.openFileOutput("delete_fail_list", Context.MODE_PRIVATE)
                .use {
                    it.write(string.toByteArray(StandardCharsets.UTF_8))
                    it.flush()
                }
        } catch (e: FileNotFoundException) {
            PhoneManagerLog.warn(TAG, "saveStringToFile FileNotFoundException")
        } catch (e: IOException) {
            PhoneManagerLog.warn(TAG, "saveStringToFile IOException")
        }
    }

    @JvmStatic
    private fun extractAndroidDataPath(fullPath: String): String {
        val parts = fullPath.split("/Android/data/".lowercase(Locale.US))
        if (parts.size > 1 && parts[1].split(File.separator).size > 1) {
            val afterAndroidData = parts[1].split(File.separator)
            return if (afterAndroidData.size >= 3) {
                "/Android/data/${afterAndroidData[0]}${File.separator}${afterAndroidData[1]}${File.separator}${afterAndroidData[2]}"
            } else {
                "/Android/data/${afterAndroidData[0]}${File.separator}${afterAndroidData[1]}"
            }
        }
        return ""
    }

    @JvmStatic
    fun String.parseFailSet(): LinkedHashSet<String>? {
        // Gson is not called for an empty string; an empty set is returned instead.
        return if (isEmpty()) {
            LinkedHashSet()
        } else {
            Gson().fromJson(this, object : TypeToken<LinkedHashSet<String>>() {}.type)
        }
    }

    @JvmStatic
    fun List<String>.toFailJson(): String? {
        return if (isEmpty()) {
            null
        } else {
            Gson().toJson(this)
        }
    }

    @JvmStatic
    fun updateDeleteFailTime() {
        PhoneManagerLog.debug(TAG, "updateDeleteFailTime")
        // Starts the five-day window that checkDeleteTimeExpired measures against.
        SharedPreferencesUtil.put(FeatureOption.appContextValue, "file_delete_time", System.currentTimeMillis())
    }

    /**
     * check last delete fail time.
     */
    @JvmStatic
    fun checkDeleteTimeExpired(): Boolean {
        val sharePerDeleteTime =
            SharedPreferencesUtil.getValue(FeatureOption.appContextValue, "file_delete_time", -1L)
        // -1 means no timestamp has been stored yet, which counts as not expired.
        if (sharePerDeleteTime == -1L) {
            PhoneManagerLog.debug(TAG, "updateDeleteTimeAndData return")
            return false
        }
        // 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which fits in an Int; on expiry the memory set
        // and the file are emptied and the window restarts from now.
        if ((System.currentTimeMillis() - sharePerDeleteTime!!) > 5 * 24 * 60 * 60 * 1000) {
            PhoneManagerLog.debug(TAG, "updateDeleteTimeAndData clear")
            failPaths.clear()
            saveStringToFile("")
            SharedPreferencesUtil.put(
                FeatureOption.appContextValue,
                "file_delete_time",
                System.currentTimeMillis()
            )
            return true
        }
        PhoneManagerLog.debug(TAG, "updateDeleteTimeAndData")
        return false
    }

    /**
     * Returns true when the file falls on the selected side of separateTime: with separateTime =
     * 1000, a file modified at 1500 gives false for inDate = true and true for inDate = false, so
     * inDate = true selects files older than separateTime.
     */
    fun matchesDateFilter(file: File, separateTime: Long, inDate: Boolean): Boolean {
        val fileLastModifiedTime = file.lastModified()
        return if (separateTime <= fileLastModifiedTime) {
            !inDate
        } else {
            inDate
        }
    }

}
