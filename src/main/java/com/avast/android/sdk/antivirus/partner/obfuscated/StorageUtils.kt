/*
 * Date formatting for timestamps, plus extraction of the first directory under the external
 * storage root from an absolute path.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.icu.text.DateFormat
import android.os.Environment
import java.io.File
import java.util.Date

object StorageUtils {
    private val externalStorageRoot: String = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Kept mutable so refreshDateFormat can rebuild the formatter from the same skeleton.
     */
    private var dateFormat: DateFormat = DateFormat.getInstanceForSkeleton("yyyy/M/d")

    @JvmStatic
    fun refreshDateFormat() {
        dateFormat = DateFormat.getInstanceForSkeleton("yyyy/M/d")
    }

    @JvmStatic
    fun formatDateAdded(dateAdded: Long): String {
        // Zero or negative timestamps produce an empty string instead of a date.
        return if (dateAdded > 0L) dateFormat.format(Date(dateAdded)) else ""
    }

    @JvmStatic
    fun getTopLevelDirectory(absPath: String): String {
        // Example: root/DCIM/a.jpg gives DCIM, root/a.txt with no further separator gives Sdcard,
        // and root//a gives an empty string because the separator sits at index 0.
        if (absPath.isNotEmpty() && absPath.startsWith(rootPrefix) && rootPrefix.length < absPath.length) {
            val relative = absPath.substring(rootPrefix.length)
            val separatorIndex = relative.indexOf(File.separatorChar)
            return when {
                separatorIndex > 0 -> relative.substring(0, separatorIndex)
                separatorIndex == -1 -> "Sdcard"
                else -> ""
            }
        }
        return ""
    }

    /**
     * Rebuilt on every access. The trailing separator stops a sibling path such as root2/x from
     * matching the root.
     */
    private val rootPrefix: String
        get() = externalStorageRoot + File.separatorChar
}
