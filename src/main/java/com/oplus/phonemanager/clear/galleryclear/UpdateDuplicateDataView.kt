package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.rc2

internal suspend fun updateDuplicateDataView(
    sort: ArrayList<rc2?>,
    activity: GalleryClearActivity,
    duplicateVideoCount: Int
) {
    // On an empty list nothing runs and the last-loaded flag stays unset.
    sort.forEachIndexed { index, rc ->
        if (index == sort.size - 1) {
            GalleryClearActivity.setLastDuplicateLoaded(activity, true)
        }
        // A null element throws here. IDs already loaded go to the adapter rather than being
        // loaded again.
        if (GalleryClearActivity.getLoadedDuplicateIds(activity).contains(rc!!.a())) {
            val qc = GalleryClearActivity.getCategoryAdapter(activity)
            qc?.A(-1, duplicateVideoCount, rc)
        } else {
            val str = rc.h()
            val f = rc.e()
            GalleryClearActivity.loadDuplicateItem(activity, str, f, -1, duplicateVideoCount, rc)
        }
    }
}
