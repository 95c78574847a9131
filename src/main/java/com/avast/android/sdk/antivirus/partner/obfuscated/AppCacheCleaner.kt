package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

/**
 * The cache of a special-clean app (its key, e.g. "app_instagram"): the files under the app's
 * Android/data/<package>/cache folders, the owner's and the multi-app copy's.
 */
open class AppCacheCleaner(
    context: Context,
    @JvmField val key: String,
    @JvmField val index: Int
) : SpecialClearTaskBase(context) {

    override fun getTrashType(): Int = index

    open fun getFolders(packageName: String): List<String> =
        listOf("Android/data/$packageName/cache")

    override fun initTasks() {
        val packageName = PACKAGES[key] ?: return
        for (folder in getFolders(packageName)) {
            addTask(FolderScanTask(ClearDataPaths.externalRootPath + File.separator + folder))
            if (isMultiAppSupport()) {
                addTask(FolderScanTask(multiAppRootPath + File.separator + folder))
            }
        }
    }

    companion object {
        /** The special-clean apps' keys and packages. */
        @JvmField
        val PACKAGES = mapOf(
            "app_instagram" to "com.instagram.android",
            "app_messenger" to "com.facebook.orca",
            "app_facebook" to "com.facebook.katana"
        )
    }
}
