package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

/**
 * The cache of a special-clean app (its key, e.g. "app_instagram"): the files under the app's
 * Android/data/<package>/cache folders, the owner's and the multi-app copy's. Its trash type is the
 * id that AppCleanMapping gives the app's kind (301 for Instagram's cache); once scanned, the found
 * files go to the preview cache under it, for the special clean page and the app's total.
 */
open class AppCacheCleaner(
    context: Context,
    @JvmField val key: String,
    @JvmField val index: Int
) : SpecialClearTaskBase(context) {

    override fun getTrashType(): Int = AppCleanMapping.getTypeId(key, index)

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

    override fun createScanCallback(): ScanCallback = object : ScanCallback() {
        override fun onScanFinished() {
            publish(scanItems.flatMap { (it as? FolderScanTask)?.files.orEmpty() })
        }
    }

    /** The cache is cleaned as a whole: its files are what the clean deletes. */
    protected open fun publish(files: List<File>) {
        val result = PathSizeCalculator(trashType)
        result.addPaths(ArrayList(files.map { it.absolutePath }))
        result.cachedSize = files.sumOf { it.length() }
        PreviewCacheManager.getInstance().putScanResult(result)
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
