/*
 * Pushes each sorted duplicate category into the activity's list, updating rows that are already
 * loaded and loading new ones.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData

internal suspend fun updateDuplicateDataView(
    sort: ArrayList<CategoryData?>,
    activity: GalleryClearActivity,
    duplicateVideoCount: Int
) {
    sort.forEachIndexed { index, rc ->
        if (index == sort.size - 1) {
            GalleryClearActivity.setLastDuplicateLoaded(activity, true)
        }
        // Matches by categoryId against the loaded IDs, and a null entry throws here.
        if (GalleryClearActivity.getLoadedDuplicateIds(activity).contains(rc!!.categoryId)) {
            val qc = GalleryClearActivity.getCategoryAdapter(activity)
            // If the adapter is null, the existing row is silently left unchanged.
            qc?.updateItem(-1, duplicateVideoCount, rc)
        } else {
            val str = rc.size
            val f = rc.photoCount
            GalleryClearActivity.loadDuplicateItem(activity, str, f, -1, duplicateVideoCount, rc)
        }
    }
}
