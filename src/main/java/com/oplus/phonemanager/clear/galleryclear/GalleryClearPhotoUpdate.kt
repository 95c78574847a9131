/*
 * Merges photo categories into the activity's list: a category whose id was already added is
 * refreshed through the adapter (skipped if there is no adapter), and any other category is
 * appended as a new item.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData

suspend fun updatePhotoItems(
    activity: GalleryClearActivity,
    list: ArrayList<CategoryData>,
    screenVideoCount: Int,
    duplicateVideoCount: Int
) {
    // The finished flag is set just before the last item is handled, so an empty list never sets
    // it.
    list.forEachIndexed { index, categoryData ->
        if (index == list.size - 1) {
            GalleryClearActivity.setPhotoUpdateFinished(activity, true)
        }
        if (GalleryClearActivity.getAddedCategoryIds(activity).contains(categoryData.categoryId)) {
            GalleryClearActivity.getCategoryAdapter(activity)?.updateItem(
                screenVideoCount,
                duplicateVideoCount,
                categoryData
            )
        } else {
            GalleryClearActivity.addCategoryItem(
                activity,
                categoryData.size,
                categoryData.photoCount,
                -1,
                -1,
                categoryData
            )
        }
    }
}
