/*
 * Pushes a storage result into the advice preference on the main dispatcher.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.storage.StorageResult
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ClearPreferenceFragment.doUpdateStorageProgressBar(result: StorageResult) =
    withContext(Dispatchers.Main) {
        // Skipped when the fragment is detached, the preference is null, or FeatureOption hides
        // storage.
        if (!isDetached && adviceItemPreference != null) {
            if (!FeatureOption.isHideStorage) {
                adviceItemPreference?.setStorageResult(result)
            }
        }
    }
