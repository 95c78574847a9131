package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.rc2

suspend fun updatePhotoItems(
    activity: GalleryClearActivity,
    list: ArrayList<rc2>,
    screenVideoCount: Int,
    duplicateVideoCount: Int
) {
    list.forEachIndexed { index, categoryData ->
        if (index == list.size - 1) {
            GalleryClearActivity.setPhotoUpdateFinished(activity, true)
        }
        if (GalleryClearActivity.getAddedCategoryIds(activity).contains(categoryData.a())) {
            GalleryClearActivity.getCategoryAdapter(activity)?.A(
                screenVideoCount,
                duplicateVideoCount,
                categoryData
            )
        } else {
            // New categories get -1 for both counts.
            GalleryClearActivity.addCategoryItem(
                activity,
                categoryData.h(),
                categoryData.e(),
                -1,
                -1,
                categoryData
            )
        }
    }
}
