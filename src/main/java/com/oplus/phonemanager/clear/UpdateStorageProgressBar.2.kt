/*
 * Delegates the storage progress bar refresh to ClearPreferenceFragment.doUpdate.
 */
package com.oplus.phonemanager.clear

import java.lang.ref.WeakReference

private suspend fun updateStorageProgressBar(weak: WeakReference<ClearPreferenceFragment>) {
    ClearPreferenceFragment.doUpdate(weak)
}
