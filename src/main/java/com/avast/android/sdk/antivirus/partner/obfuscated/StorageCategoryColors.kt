/*
 * Maps storage category type codes to their color resources through one shared lookup table.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.SparseIntArray
import com.oplus.phonemanager.clear.R

object StorageCategoryColors {
    // File category type -> color resource of that storage category
    private val CATEGORY_COLORS: SparseIntArray = SparseIntArray().apply {
        put(17, R.color.storage_category_app)
        put(1, R.color.storage_category_image)
        put(4, R.color.storage_category_video)
        put(2, R.color.storage_category_audio)
        put(3, R.color.storage_category_doc)
        put(16, R.color.storage_category_apk)
        put(26, R.color.storage_category_archive)
        put(25, R.color.storage_category_trash)
        put(22, R.color.storage_category_other_files)
        put(27, R.color.storage_category_other_user_data)
        put(18, R.color.storage_category_other)
        put(19, R.color.storage_category_system)
        put(28, R.color.storage_category_other_system)
        put(20, R.color.storage_category_used)
        put(21, R.color.storage_category_default)
    }

    private val CATEGORY_ORDER: IntArray = intArrayOf(1, 4, 2, 3, 16)

    /**
     * Returns the shared table itself, so a change made by any caller is seen by all.
     * SparseIntArray.get on a code that is not listed returns 0 unless a default is passed.
     */
    fun getCategoryColors(): SparseIntArray {
        return CATEGORY_COLORS
    }
}
