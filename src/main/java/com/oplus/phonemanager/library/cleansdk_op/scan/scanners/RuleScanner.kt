/*
 * Builds the lowercased list of paths that one RuleEntity points to under a given directory
 * prefix. A plain rule path is joined to the prefix. A rule path starting with "//" is handed to
 * PathScanner.scanRegexPaths together with the list being filled. In multi-space mode the
 * collected paths are moved to the multi-space roots. scan then drops any path that lies inside
 * another path in the list.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity
import com.oplus.phonemanager.library.cleansdk_op.utils.PathHelper
import com.oplus.phonemanager.library.cleansdk_op.utils.checkDirectory
import java.io.File

class RuleScanner(private val ruleEntity: RuleEntity) {

    /**
     * Keeps a path only if no shorter entry is its directory ancestor, by checking the character
     * right after the match. For example, in ["/a/b", "/a/b/c", "/a/bc"], "/a/b/c" is dropped
     * because "/c" follows "/a/b", while "/a/bc" stays because "c" follows. Equal duplicates are
     * both kept, since the length must be strictly greater.
     */
    private fun removeRepeatedSubPath(list: List<String>): List<String> {
        return list.filterNot { parent ->
            list.any { child ->
                parent.length > child.length && parent.startsWith(child)
                        && (child.endsWith(File.separator) || parent.substringAfter(child).startsWith(File.separator))

            }
        }
    }

    /**
     * A path under neither the public data root nor the public sdcard root is left out of the
     * result.
     */
    private fun replaceMultiPaths(paths: List<String>): List<String> {
        val result =  mutableListOf<String>()
        paths.forEach {
            if (it.startsWith(PathHelper.publicDataDir)) {
                result.add(it.replace(PathHelper.publicDataDir, PathHelper.multiPublicDataDir))
            }
            if (it.startsWith(PathHelper.publicSdcardDir)) {
                result.add(it.replace(PathHelper.publicSdcardDir, PathHelper.multiPublicSdcardDir))
            }
        }
        return result
    }

    /**
     * 扫描RuleEntity
     * @param prefix 扫描前缀路径
     * @param isMulti 是否多开空间
     * @return 扫描路径
     */
    fun scan(
        prefix: String, isCancelled: Function0<Boolean>, isMulti: Boolean = false
    ): MutableList<String>? {
        /**如果前缀不存在 返回空**/
        if (!checkDirectory(prefix)) return null
        // Returns a fresh mutable list rather than the filtered list itself.
        val result = mutableListOf<String>()
        val scanPaths = scanPaths(prefix, isCancelled, isMulti)
        val filteredPaths = removeRepeatedSubPath(scanPaths)
        result.addAll(filteredPaths)
        return result
    }

    fun scanPaths(prefix: String, isCancelled: Function0<Boolean>, isMulti: Boolean = false): List<String> {
        val paths = mutableListOf<String>()
        ruleEntity.paths?.forEach {
            /**被取消，直接结束**/
            if (isCancelled()) {
                // On cancellation this returns the paths gathered so far, without the multi-space
                // mapping or lowercasing done at the end.
                return paths
            }
            if (!it.startsWith("//")) {
                paths.add(prefix + File.separator + it)
            } else {
                //正则表达式
                PathScanner.scanRegexPaths(prefix, it, paths, isCancelled)
            }
        }
        // Lowercasing runs after the mapping, so the root prefixes are matched against the paths
        // in their original case.
        return if (isMulti) replaceMultiPaths(paths).map { it.lowercase() } else paths.map { it.lowercase() }
    }

    companion object {
        private const val TAG = "RuleScanner"
    }


}
