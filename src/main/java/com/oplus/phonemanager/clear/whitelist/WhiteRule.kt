/*
 * Holds one whitelist rule, builds its absolute path from pathType, and classifies a candidate
 * path against it. match calls getFullPath and then uses isParentOf in one or both directions,
 * depending on fileType. The storage root and the private data root are computed on first use and
 * kept in the companion, where every rule and WhiteListKeeper.resolvePath share them.
 */
package com.oplus.phonemanager.clear.whitelist

import android.content.Context
import android.os.Environment
import androidx.annotation.Keep
import java.io.File

@Keep
data class WhiteRule(
    val id: Int,
    val relativePath: String,
    val fileType: FileType,
    val pathType: PathType,
    var pkgName: String? = null,
    var minVersion: Long = 0L,
    var maxVersion: Long = 0L,
) {

    /**
     * 判断两个路径是否为父子目录或本身。
     */
    private fun isParentOf(parent: String, child: String): Boolean {
        // Prefix test on whole path segments; equal strings also count.
        return child == parent || child.startsWith(
            if (parent.endsWith(File.separator)) parent else parent + File.separator
        )
    }

    /**
     * 获取规则表示的绝对路径
     *
     * @param context 上下文对象
     * @return 规则表示的绝对路径
     */
    fun getFullPath(context: Context): String {
        if (externalStoragePath.isEmpty()) {
            externalStoragePath = Environment.getExternalStorageDirectory().absolutePath
        }
        if (privatePath.isEmpty()) {
            val dataDir = context.applicationInfo.dataDir
            // Drops the last segment of the app's data directory, so /data/user/0/com.example
            // becomes /data/user/0.
            privatePath = dataDir.substring(
                0,
                dataDir.lastIndexOf(File.separator)
            )
        }
        // Example with root /storage/emulated/0: a Sandbox rule com.app/cache gives
        // /storage/emulated/0/Android/data/com.app/cache. Unknown gives an empty string.
        return when (pathType) {
            PathType.Sdcard -> "$externalStoragePath/$relativePath"
            PathType.Sandbox -> "$externalStoragePath/Android/data/$relativePath"
            PathType.Private -> privatePath + File.separator + relativePath
            else -> ""
        }
    }

    /**
     * 判断路径和当前规则的匹配结果
     * 全匹配：完全相等
     * 一定匹配：路径是待匹配的上级目录或为规则的子目录
     *
     * @param context 上下文对象
     * @param path 需要匹配的路径
     * @return 匹配结果
     */
    fun match(context: Context, path: String): RuleMatchResult {
        val fullPath = getFullPath(context)
        //全匹配
        if (path == fullPath) {
            return RuleMatchResult.FullMatch
        }
        // A File rule reports ParentMatch when the path is a directory that holds the file, and
        // never reports SubMatch.
        if (fileType == FileType.File) {
            //文件类型的规则
            return if (isParentOf(path, fullPath)) {
                RuleMatchResult.ParentMatch
            } else {
                RuleMatchResult.NoMatch
            }
        } else if (fileType == FileType.Directory) {
            //目录类型的规则
            if (isParentOf(path, fullPath)) {
                return RuleMatchResult.ParentMatch
            }
            if (isParentOf(fullPath, path)) {
                return RuleMatchResult.SubMatch
            }
        }
        // A rule with Unknown fileType can only give FullMatch.
        return RuleMatchResult.NoMatch
    }

    companion object {

        private const val TAG = "whitelist.WhiteRule"

        private var externalStoragePath = ""
        private var privatePath = ""

        @JvmStatic
        fun getExternalStoragePath(context: Context): String {
            if (externalStoragePath.isEmpty()) {
                val file = Environment.getExternalStorageDirectory()
                externalStoragePath = file.absolutePath
            }
            return externalStoragePath
        }
    }
}
