/*
 * Does the same merge as the photo pass, but passes the screen video count to both the adapter
 * update and new items, while the duplicate count is always -1.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData

suspend fun updateVideoItems(
    activity: GalleryClearActivity,
    list: ArrayList<CategoryData>,
    screenVideoCount: Int
) {
    // The video finished flag is set before the last item is processed, and is never set for an
    // empty list.
    list.forEachIndexed { index, categoryData ->
        if (index == list.size - 1) {
            GalleryClearActivity.setVideoUpdateFinished(activity, true)
        }
        if (GalleryClearActivity.getAddedCategoryIds(activity).contains(categoryData.categoryId)) {
            GalleryClearActivity.getCategoryAdapter(activity)?.updateItem(
                screenVideoCount,
                -1,
                categoryData
            )
        } else {
            GalleryClearActivity.addCategoryItem(
                activity,
                categoryData.size,
                categoryData.photoCount,
                screenVideoCount,
                -1,
                categoryData
            )
        }
    }
}
