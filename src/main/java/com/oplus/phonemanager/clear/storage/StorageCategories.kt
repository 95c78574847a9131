package com.oplus.phonemanager.clear.storage

import android.util.SparseIntArray
import com.oplus.phonemanager.clear.R

/**
 * The storage categories of the storage bar: each category's share of the total storage in
 * per mille (what the bar draws), and the colour of its part of the bar. The ids are the media
 * store's file categories where it has one (documents 3, packages 16, apps 17, other files 22,
 * trash 23, archives 26).
 */
object StorageCategories {
    const val CATEGORY_AUDIO = 1
    const val CATEGORY_VIDEO = 2
    const val CATEGORY_DOC = 3
    const val CATEGORY_IMAGE = 4
    const val CATEGORY_APK = 16
    const val CATEGORY_APPLICATION = 17
    const val CATEGORY_OTHER_FILES = 22
    const val CATEGORY_TRASH = 23
    const val CATEGORY_ARCHIVE = 26
    const val CATEGORY_OTHER_USERS = 30
    const val CATEGORY_SYSTEM = 31
    const val CATEGORY_OTHER_SYSTEM = 32

    /**
     * Category id to the colour resource of its bar part.
     */
    @JvmStatic
    fun colors(): SparseIntArray = SparseIntArray().apply {
        put(CATEGORY_APPLICATION, R.color.storage_category_app)
        put(CATEGORY_IMAGE, R.color.storage_category_image)
        put(CATEGORY_VIDEO, R.color.storage_category_video)
        put(CATEGORY_AUDIO, R.color.storage_category_audio)
        put(CATEGORY_DOC, R.color.storage_category_doc)
        put(CATEGORY_APK, R.color.storage_category_apk)
        put(CATEGORY_ARCHIVE, R.color.storage_category_archive)
        put(CATEGORY_OTHER_FILES, R.color.storage_category_other_files)
        put(CATEGORY_TRASH, R.color.storage_category_trash)
        put(CATEGORY_OTHER_USERS, R.color.storage_category_other_user_data)
        put(CATEGORY_SYSTEM, R.color.storage_category_system)
        put(CATEGORY_OTHER_SYSTEM, R.color.storage_category_other_system)
    }

    /**
     * Each category's share of the total storage in per mille, apps first; other users' data
     * counts only where there is another user. Empty when the total is unknown.
     */
    @JvmStatic
    fun shares(result: StorageResult): LinkedHashMap<Int, Int> {
        val map = LinkedHashMap<Int, Int>()
        val total = result.totalSize
        if (total <= 0L) {
            return map
        }
        fun put(category: Int, size: Long) {
            map[category] = (size.coerceAtLeast(0L) * 1000L / total).toInt()
        }
        put(CATEGORY_APPLICATION, result.allAppsSize)
        put(CATEGORY_IMAGE, result.imagesSize)
        put(CATEGORY_VIDEO, result.videosSize)
        put(CATEGORY_AUDIO, result.audiosSize)
        put(CATEGORY_DOC, result.documentsSize)
        put(CATEGORY_APK, result.apksSize)
        put(CATEGORY_ARCHIVE, result.archivesSize)
        put(CATEGORY_OTHER_FILES, result.otherFilesSize)
        put(CATEGORY_TRASH, result.trashSize)
        if (result.hashOtherUser) {
            put(CATEGORY_OTHER_USERS, result.otherUsersSize)
        }
        put(CATEGORY_SYSTEM, result.systemSize)
        put(CATEGORY_OTHER_SYSTEM, result.otherSystemSize)
        return map
    }
}
