/*
 * Asks the clear fragment to finish its host activity, and does nothing when isFinish is false.
 */
package com.oplus.phonemanager.clear

import androidx.appcompat.app.AppCompatActivity

internal fun finishHostIfNeeded(
    clearFragment: ClearPreferenceFragment, activity: AppCompatActivity, isFinish: Boolean
) {
    if (isFinish) {
        clearFragment.finishHostActivity(activity)
    }
}
