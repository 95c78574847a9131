/*
 * Suspending fragment extension that only forwards the activity to addShortCut.
 */
package com.oplus.phonemanager.clear

import androidx.appcompat.app.AppCompatActivity

private suspend fun ClearPreferenceFragment.checkShortcutWithFragment(
    activity: AppCompatActivity,
) {
    addShortCut(activity)
}
