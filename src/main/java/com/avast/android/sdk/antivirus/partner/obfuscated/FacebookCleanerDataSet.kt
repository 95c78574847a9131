/*
 * Builds Facebook's special-clean data set. The constructor fills the inherited fields and
 * registers one cleaner per data type, both in items and, keyed by its mapped type id, in itemMap.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet

/**
 * Facebook's special-clean data ("app_facebook"): its cache, images and videos, under the ids
 * that AppCleanMapping gives them (801, 802, 803).
 */
class FacebookCleanerDataSet(context: Context) : CleanerDataSet() {

    init {
        this.context = context
        position = AppCleanMapping.getAppTypeCode("app_facebook")
        label = "com.facebook.katana"
        name = AppLabels.getAppLabel(context, "com.facebook.katana")
        // Type 0 gets the cache cleaner and types 2 and 3 the file cleaner, so each cleaner can be
        // reached by list order and by id.
        for (type in intArrayOf(0, 2, 3)) {
            val cleaner = if (type == 0) AppCacheCleaner(context, "app_facebook", type) else AppFileCleaner(context, "app_facebook", type)
            items.add(cleaner)
            itemMap[AppCleanMapping.getFacebookTypeId(type)] = cleaner
        }
    }

    override fun getCount(i: Int): Int = 0

    override fun getFilePaths(): ArrayList<String> = ArrayList()

    override fun getFileIds(i: Int): ArrayList<Int>? = null

    override fun getTypeFileIds(i: Int): List<Int> = ArrayList()
}
