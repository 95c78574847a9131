/*
 * Holds one group of video trash: its group, play and icon paths, plus optional member paths. Size
 * and last-modified time are read from the group path's file once, when the object is built.
 */
package com.oplus.phonemanager.library.cleansdk_op.trash

import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import java.io.File

data class OpVideoInfo constructor(
    val groupPath: String,
    val playPath: String?,
    val iconPath: String?,
    val videoPaths: List<String>?
) {
    var descPaths: List<String>? = null
    val size: Long = AppFileUtils.calculateSize(File(groupPath))
    val dateAdded: Long = File(groupPath).lastModified()
    var isInSandbox = false
    var saveType: String? = ""

    companion object {
        @JvmStatic
        fun newVideoInfoFromFile(path: String): OpVideoInfo {
            // Uses the one path for group, play and icon, with no member list.
            return OpVideoInfo(path, path, path, null)
        }
    }


    override fun toString(): String {
        return "OpVideoInfo(groupPath=$groupPath, playPath=$playPath, iconPath=$iconPath, videoPaths=$videoPaths)"
    }
}
