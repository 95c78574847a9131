/*
 * Refreshes optimize data on the caller's thread, passing a new weak reference and the activity's
 * current land video mode.
 */
package com.oplus.phonemanager.idleoptimize.landing

import java.lang.ref.WeakReference

fun refreshOptimizeData(activity: SuperComputingActivity) {
    SuperComputingActivity.getActivityViewModel(activity)
        .updateOptimizeData(
            activity = WeakReference(activity),
            isSuperComputingLandVideo = SuperComputingActivity.isLandVideoMode(activity)
        )
}
