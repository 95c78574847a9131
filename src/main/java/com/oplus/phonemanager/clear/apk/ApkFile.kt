/*
 * Represents an APK found on storage together with mutable display and cleanup metadata; equality
 * and hashing use only the inherited path, so the metadata can change without affecting set or map
 * membership.
 */
package com.oplus.phonemanager.clear.apk

import android.graphics.drawable.Drawable
import com.oplus.phonemanager.clear.category.data.FileWrapper

data class ApkFile(
    val filePath: String,
    var icon: Drawable? = null,
    var versionName: String = "",
    var isInstalled: Boolean = false,
    var isIconNightMode: Boolean = false,
    var versionCode: Long = 0,
    var installedAppVersionCode: Long = 0,
    var installedAppVersionName: String = "",
    var appName: String = "",
    var adviceClean: Boolean = false
) : FileWrapper(filePath) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means another FileWrapper subclass with the same path is not
        // equal.
        if (other == null || javaClass != other.javaClass) return false
        // This replaces the data-class equality over all fields, so two instances with different
        // versions or icons still match when their paths match.
        if (path != (other as FileWrapper).path) return false
        return true
    }

    /**
     * This hashes only the path, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return path.hashCode()
    }

}
