/*
 * Expands a rule path containing "//" markers into every existing file system path it matches
 * under a prefix. scanRegexPaths validates the path and splits it into literal and regex slices.
 * recurseScanPath then walks the slices depth first: literal slices are appended and kept only if
 * the result exists, and regex slices are matched case-insensitively against directory entry
 * names. Each full match is appended to the caller's pathList, and isCancelled is polled at every
 * step.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.regex.PatternSyntaxException

object PathScanner {

    private const val TAG = "PathScanner"
    /**
     * Upper bound on the number of slices, literal plus regex, that one path may split into.
     */
    private const val MAX_PATH_DEPTH = 8
    const val PATH_REGEXES_FLAG = "//"

    @JvmStatic
    private fun recurseScanPath(
        host: String,
        allSlicesOfEachPath: List<Pair<String, Boolean>>,
        pathList: MutableList<String>,
        isCancelled: Function0<Boolean>,
        index: Int
    ) {
        if (isCancelled.invoke()) {
            PhoneManagerLog.warn(TAG, "[recurseScanPath] canceled at $index")
            return
        }

        when {
            index > allSlicesOfEachPath.size -> {
                PhoneManagerLog.warn(TAG, "[recurseScanPath] indexOutOfBounds $index of ${allSlicesOfEachPath.size}")
                return
            }
            // index counts the slices already consumed; once it reaches the slice count, host is a
            // complete match and is added as is.
            index == allSlicesOfEachPath.size -> {
                pathList.add(host)
                return
            }
            else -> {
                val (regexStr, isRegex) = allSlicesOfEachPath[index]

                if (!isRegex) {
                    searchWithNoneRegex(host, regexStr, allSlicesOfEachPath, pathList, isCancelled, index)
                } else {
                    // A bad pattern drops only this branch; matches already added to pathList are
                    // kept.
                    try {
                        searchWithRegexFiles(regexStr, host, isCancelled, allSlicesOfEachPath, pathList, index)
                    } catch (e: PatternSyntaxException) {
                        PhoneManagerLog.warn(TAG, "[recurseScanPath] error: ${e.message}, regexStr: $regexStr")
                    }
                }
            }
        }
    }

    @JvmStatic
    fun scanRegexPaths(prefix: String, path: String, pathList: MutableList<String>, isCancelled: Function0<Boolean>) {
        val parts = path.split(PATH_REGEXES_FLAG)

        // split never returns an empty list, so this rejects only paths that contain no "//".
        if (parts.isEmpty() || parts.size < 2) {
            PhoneManagerLog.warn(TAG, "[scanRegexPaths] no regex flag")
            return
        }

        val allSlicesOfEachPath = mutableListOf<Pair<String, Boolean>>()
        allSlicesOfEachPath.add(Pair(parts[0], false))

        for (i in 1 until parts.size) {
            when {
                // Rejects paths such as "a////b" or ones ending in "//", because they leave empty
                // parts.
                parts[i].isEmpty() -> {
                    PhoneManagerLog.warn(TAG, "[scanRegexPaths] illegal path, empty between // or end with //")
                    return
                }
                parts[i].startsWith(File.separator) -> {
                    PhoneManagerLog.warn(TAG, "[scanRegexPaths] illegal path of ///")
                    return
                }
                else -> {
                    val curIndex = parts[i].indexOf(File.separator)
                    if (curIndex > 0) {
                        val subPath = parts[i].substring(0, curIndex)
                        allSlicesOfEachPath.add(Pair(subPath, true))
                        // A regex followed only by "/" is rejected, so no literal slice is ever
                        // empty.
                        if (curIndex + 1 >= parts[i].length) {
                            PhoneManagerLog.warn(TAG, "[scanRegexPaths] illegal path, end with /")
                            return
                        }
                        allSlicesOfEachPath.add(Pair(parts[i].substring(curIndex + 1), false))
                    } else {
                        allSlicesOfEachPath.add(Pair(parts[i], true))
                    }
                }
            }
        }

        if (allSlicesOfEachPath.size > MAX_PATH_DEPTH) {
            PhoneManagerLog.warn(TAG, "[scanRegexPaths] $path depth over $MAX_PATH_DEPTH, cur is ${allSlicesOfEachPath.size}!")
            return
        }

        recurseScanPath(prefix, allSlicesOfEachPath, pathList, isCancelled, 0)
    }

    @JvmStatic
    private fun searchWithNoneRegex(
        root: String,
        pathName: String,
        allSlicesOfEachPath: List<Pair<String, Boolean>>,
        pathList: MutableList<String>,
        isCancelled: Function0<Boolean>,
        index: Int
    ) {
        // A literal slice may span several directories; only the joined path's existence is
        // checked before moving to the next slice.
        val path = root + File.separator + pathName
        val jPath = Paths.get(path)

        if (Files.exists(jPath)) {
            recurseScanPath(path, allSlicesOfEachPath, pathList, isCancelled, index + 1)
        }
    }

    @JvmStatic
    @Throws(PatternSyntaxException::class)
    private fun searchWithRegexFiles(
        pathName: String,
        host: String,
        isCancelled: Function0<Boolean>,
        allSlicesOfEachPath: List<Pair<String, Boolean>>,
        pathList: MutableList<String>,
        index: Int
    ) {
        // matches needs the whole entry name to fit, ignoring case, so .*\.tmp matches A.TMP but
        // not a.tmp.bak.
        val regex = pathName.toRegex(RegexOption.IGNORE_CASE)
        val dir = File(host)

        // The filter callback drives recursion into each matching entry, and the array that
        // listFiles returns is unused. A missing or non-directory host makes listFiles return
        // null, so nothing is added.
        dir.listFiles { _, regexName ->
            if (isCancelled.invoke()) {
                return@listFiles false
            }
            if (regex.matches(regexName)) {
                val resultPath = host + File.separator + regexName
                recurseScanPath(resultPath, allSlicesOfEachPath, pathList, isCancelled, index + 1)
                return@listFiles true
            }
            return@listFiles false
        }
    }
}
