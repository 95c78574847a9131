/*
 * Turns an absolute file path into a short summary string for display. buildSummaryPath splits the
 * path on the separator and sends paths under an Android folder of emulated storage to
 * buildCacheKey, which masks the package name and appends the app label. All other paths go to
 * buildShortPath. Both builders keep at most dirLevelMax segments, shorten each long segment with
 * abbreviateDirName, and return an empty string when the path is too shallow.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

object FilePathUtil {

    ////  /Android/data/com.android.xxx/cache/xxx.png  ////
    //  filePath = /storage/emulated/0/Android/data/com.android.xxx/cache/xxx.png
    //  firstLevPath = /storage/emulated/0/Android
    //  firstLevDirSize = 5
    //  dirLevelMax = 5
    @JvmStatic
    fun buildSummaryPath(context: Context, absolutePath: String): String {
        // A leading separator yields an empty first element, so "/storage/emulated/0/DCIM" splits
        // into five parts with "DCIM" at index 4.
        val pathSplit = absolutePath.split(File.separator).toTypedArray()
        return if (absolutePath.startsWith("/storage/emulated")) {
            if (isAndroidDataPath(pathSplit)) {
                buildCacheKey(context, pathSplit, 5)
            } else {
                buildShortPath(pathSplit, 5, 5)
            }
        } else { // 非安卓机内存
            // Outside emulated storage the first kept segment is at index 3, so
            // "/mnt/usb/Music/song.mp3" gives "Music".
            buildShortPath(pathSplit, 4, 5)
        }
    }

    //  filePath = /storage/emulated/0/Android/data/com.android.xxx
    //  filePath = /storage/emulated/0/Android/data/com.android.xxx/files
    //  filePath = /storage/emulated/0/Android/data/com.android.xxx/files/xxx
    //  firstLevPath = /storage/emulated/0/Android
    //  pathSplit = [ , storage, emulated, 0, Android, data, com.android.xxx ]
    //  index =       0         1         2  3    4        5       6
    //  firstLevDirSize = 5
    //  dirLevelMax = 5
    @JvmStatic
    fun buildCacheKey(context: Context, pathSplit: Array<String>, dirLevelMax: Int): String {
        if (pathSplit.size < 7) {
            return ""
        }

        val packageName = pathSplit[6]
        var justifyMax = dirLevelMax
        // Only segments from the package on count towards the cap.
        // ".../Android/data/com.x/cache/a.png" has 9 parts, so justifyMax becomes 2 and the kept
        // segments are the package and "cache", which leaves the file name out.
        if (pathSplit.size < 7 + justifyMax) {
            justifyMax = pathSplit.size - 7
        }

        val builder = StringBuilder()
        // A path that ends at the package folder has exactly 7 parts and yields just the prefix
        // and the masked package.
        if (justifyMax == 0) { // 0个
            builder.append("A/").append(encodePackageName(packageName))
        } else {
            for (i in 0 until justifyMax) {
                val part = pathSplit[6 + i]
                if (i == 0) {
                    builder.append("A/").append(encodePackageName(packageName))
                } else {
                    builder.append(abbreviateDirName(part))
                }
                if (i < justifyMax - 1) {
                    builder.append(File.separator)
                }
            }
        }
        // The app label follows a "|", so the result reads like "A/<masked
        // package>/cache|<label>".
        val name = PackageUtils.getAppLabel(
            context,
            packageName
        )
        builder.append("|").append(name)
        return builder.toString()
    }

    // filePath = /storage/emulated/0/xxx/xxx/xxx/xxx/xxx
    // pathSplit = [ , storage, emulated, 0, xxx, xxx, xxx, xxx, xxx, ...]
    // index =       0       1        2   3  4    5     6   7    8
    // firstLevDirSize = 5 || 4
    // dirLevelMax = 5
    @JvmStatic
    fun buildShortPath(pathSplit: Array<String>, firstLeverDirSize: Int, dirLevelMax: Int): String {
        if (pathSplit.size < firstLeverDirSize) {
            return ""
        }
        val baseIndex = firstLeverDirSize - 1
        var justifyMax: Int = dirLevelMax
        // Caps the segment count at what the path holds from baseIndex on.
        // "/storage/emulated/0/DCIM/Camera/IMG_0001.jpg" has 7 parts, so 2 segments are kept and
        // the result is "DCIM/Camera".
        if (pathSplit.size < firstLeverDirSize + justifyMax) {
            justifyMax = pathSplit.size - firstLeverDirSize
        }
        val sb = StringBuilder()
        // With exactly firstLeverDirSize parts, only the segment at baseIndex is returned.
        if (justifyMax == 0) { // 0个
            sb.append(abbreviateDirName(pathSplit[baseIndex]))
        } else {
            for (i in 0 until justifyMax) {
                sb.append(abbreviateDirName(pathSplit[baseIndex + i]))
                if (i < justifyMax - 1) {
                    sb.append(File.separator)
                }
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun isAndroidDataPath(pathSplit: Array<String>): Boolean {
        // Only index 4 is checked, so any emulated path whose fourth folder is named Android, in
        // any letter case, goes to buildCacheKey.
        return pathSplit.size >= 5 && pathSplit[4].equals("Android", ignoreCase = true)
    }

    @JvmStatic
    fun encodePackageName(pkgName: String): String {
        return StringUtils.mask(pkgName)
    }

    // 对长度大于6的字串进行缩写
    @JvmStatic
    fun abbreviateDirName(dirName: String): String {
        // Names longer than six characters keep their first and last three characters around a
        // star, so "Download" becomes "Dow*oad"; names of six or fewer pass unchanged.
        if (dirName.length > 6) {
            val btw = '*'
            val prefixStr = dirName.take(3)
            val suffixStr = dirName.takeLast(3)
            return prefixStr + btw + suffixStr
        }
        return dirName
    }
}
