/*
 * Builds a list of OpVideoInfo records from the files on disk that one VideoRuleEntity describes
 * under a given prefix. scanVideoRule first resolves the rule's path entries, then branches on the
 * rule's type string. Entries containing "//" are expanded through PathScanner.scanRegexPaths, and
 * the rest are joined to the prefix. The directory and m3u8 types pass those paths to
 * scanForSuffix. For each directory, scanForSuffix gathers regex matches and breadth-first suffix
 * matches, then hands that directory's list to a callback. The isCanceled lambda is passed down to
 * every walk, so a cancel ends scanning early with partial results.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.oplus.phonemanager.library.cleansdk_op.entities.rule.VideoRuleEntity
import com.oplus.phonemanager.library.cleansdk_op.trash.OpVideoInfo
import java.io.File
import java.util.LinkedList

class VideoRuleScanner(private val ruleEntity: VideoRuleEntity) {

    companion object {
        private const val TAG = "VideoRuleScanner"
        private const val TYPE_MATCH_FILE = "file"
        private const val TYPE_MATCH_DIRECTORY_GROUP = "group"
        private const val TYPE_MATCH_DIRECTORY_SINGLE = "single"
        private const val TYPE_M3U8_LIST = "m3u8_list"
        private const val TYPE_M3U8 = "m3u8"
        /**
         * Used for the group and single types when the rule gives no suffix list. None of these
         * contain "//", so all are matched as plain, case-insensitive endings.
         */
        private val DEFAULT_SUFFIX_LIST = listOf(
                ".mp4", ".mkv", ".avi", ".wmv", ".flv",
                ".mov", ".asf", ".3gp", ".3gpp", ".3g2",
                ".3gpp2", ".m4v", ".mpeg", ".f4v",
                ".mpg", ".ts", ".webm", ".m2ts"
        )

        /**
         * An HLS folder is recognised only by its path ending in these characters,
         * case-sensitively, so a folder named "myhls" also qualifies.
         */
        private const val M3U8_DIR_SUFFIX = "hls"
        private const val M3U8_DESC_SUFFIX = ".m3u8"
        private val M3U8_SUFFIX_LIST = listOf(".ts")
    }

    /**
     * Walks the tree breadth-first with a queue and appends matches to the caller's list without
     * clearing it. A missing path or a regular file adds nothing. A folder whose listFiles returns
     * null is skipped. Because endsWith ignores case, "CLIP.MP4" matches ".mp4".
     */
    fun scanForExactSuffix(path: String, suffixList: List<String>, resultPaths: ArrayList<String>, isCanceled: () -> Boolean) {
        val file = File(path)
        if (!file.exists() || !file.isDirectory) {
            return
        }
        val folderQueue = LinkedList<File?>()
        folderQueue.offer(file)
        while (!folderQueue.isEmpty()) {
            // Cancellation is checked once per dequeued folder, so a large single folder is always
            // listed in full.
            if (isCanceled()) {
                return
            }
            val item = folderQueue.poll() ?: continue
            item.listFiles()?.forEach { element ->
                if (element.isDirectory) {
                    folderQueue.offer(element)
                } else {
                    val fileName: String = element.name
                    val isSuffixMatch = suffixList.any { suffix -> fileName.endsWith(suffix, true) }
                    if (isSuffixMatch) {
                        resultPaths.add(element.absolutePath)
                    }
                }
            }
        }
    }

    private fun scanForSuffix(
            dirList: List<String>,
            suffixList: List<String>,
            isCanceled: () -> Boolean,
            onDirScanFinish: (groupPath: String, videoPaths: List<String>) -> Unit) {

        // Suffixes containing "//" become regex patterns and the rest plain endings; for example
        // ["a//b", ".mp4"] gives one regex scan plus an ending check for ".mp4".
        val (containsSplash, exactSuffixes) = suffixList.partition { suffix ->
            suffix.contains("//")
        }
        for (dir in dirList) {

            // Each directory gets a fresh list, so the callback sees only that directory's hits.
            // The callback runs even when the list is empty, which is why callers test
            // firstOrNull.
            val resultPaths = ArrayList<String>()
            containsSplash.forEach { regex ->
                PathScanner.scanRegexPaths(dir, regex, resultPaths, isCanceled)
            }
            scanForExactSuffix(dir, exactSuffixes, resultPaths, isCanceled)

            onDirScanFinish.invoke(dir, resultPaths)
        }
    }

    fun scanVideoRule(prefix: String, isCanceled: () -> Boolean): List<OpVideoInfo> {
        val videoList = ArrayList<OpVideoInfo>()
        val resultPaths = ArrayList<String>()
        ruleEntity.path.forEach { pathItem ->
            if (pathItem.contains("//")) {
                // regex path
                PathScanner.scanRegexPaths(prefix, pathItem, resultPaths, isCanceled)
            } else {
                // The joined path is not checked for existence here.
                resultPaths.add(prefix + File.separator + pathItem)
            }
        }
        // Types are compared exactly. An unrecognised type leaves the list empty.
        if (ruleEntity.type == TYPE_MATCH_FILE) {
            videoList.addAll(resultPaths.map {
                OpVideoInfo.newVideoInfoFromFile(it)
            })
        } else if (ruleEntity.type == TYPE_MATCH_DIRECTORY_GROUP) {
            scanForSuffix(resultPaths,
                    ruleEntity.suffix ?: DEFAULT_SUFFIX_LIST, isCanceled) { groupPath, videoPaths ->
                val firstPath = videoPaths.firstOrNull()
                if (firstPath != null) {
                    // One record per directory, with the first found file passed as both the
                    // second and third arguments and every match as the list.
                    videoList.add(OpVideoInfo(groupPath, firstPath, firstPath, videoPaths))
                }
            }
        } else if (ruleEntity.type == TYPE_MATCH_DIRECTORY_SINGLE) {
            scanForSuffix(resultPaths,
                    ruleEntity.suffix ?: DEFAULT_SUFFIX_LIST, isCanceled) { _, videoPaths ->
                videoPaths.forEach {
                    // Each matched file becomes its own record, and the directory path is ignored.
                    videoList.add(OpVideoInfo.newVideoInfoFromFile(it))
                }
            }
        } else if (ruleEntity.type == TYPE_M3U8_LIST) {
            // Only the direct children of each resolved path are examined as HLS folders, not
            // deeper levels.
            val m3u8List = ArrayList<String>()
            resultPaths.forEach { item ->
                val rootHlsDir = File(item)
                if (rootHlsDir.exists() && rootHlsDir.isDirectory) {
                    rootHlsDir.listFiles()?.forEach { file ->
                        if (file.isDirectory && file.path.endsWith(M3U8_DIR_SUFFIX)) {
                            m3u8List.add(file.absolutePath)
                        }
                    }
                }
            }
            scanForSuffix(m3u8List, ruleEntity.suffix ?: M3U8_SUFFIX_LIST, isCanceled) { m3u8Dir, videoPaths ->
                val firstPath = videoPaths.firstOrNull()
                if (firstPath != null) {
                    val opVideoInfo = OpVideoInfo(m3u8Dir, firstPath, firstPath, videoPaths)
                    opVideoInfo.saveType = TYPE_M3U8
                    // add m3u8 description file
                    val descPaths = ArrayList<String>()
                    // Playlist files are searched recursively inside the same folder. If none are
                    // found, descPaths is set to an empty list.
                    scanForExactSuffix(m3u8Dir, listOf(M3U8_DESC_SUFFIX), descPaths, isCanceled)
                    opVideoInfo.descPaths = descPaths
                    videoList.add(opVideoInfo)
                }
            }
        } else if (ruleEntity.type == TYPE_M3U8) {
            // Here the resolved paths themselves are treated as HLS folders, with no "hls" name
            // check.
            scanForSuffix(resultPaths,
                    ruleEntity.suffix ?: M3U8_SUFFIX_LIST, isCanceled) { m3u8Dir, videoPaths ->
                val firstPath = videoPaths.firstOrNull()
                if (firstPath != null) {
                    val opVideoInfo = OpVideoInfo(m3u8Dir, firstPath, firstPath, videoPaths)
                    opVideoInfo.saveType = TYPE_M3U8
                    // add m3u8 description file
                    val descPaths = ArrayList<String>()
                    scanForExactSuffix(m3u8Dir, listOf(M3U8_DESC_SUFFIX), descPaths, isCanceled)
                    opVideoInfo.descPaths = descPaths
                    videoList.add(opVideoInfo)
                }
            }
        }
        return videoList
    }
}
