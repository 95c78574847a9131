/*
 * Removes the chosen packages from the allowed apps via DataSyncManager and returns its result.
 */
package com.oplus.phonemanager.grayproduct.allow

import com.oplus.phonemanager.grayproduct.data.DataSyncManager

internal suspend fun removeSelectedAllowedApps(selectedAppList: kotlin.collections.List<String>): Boolean {
    return DataSyncManager.removeAllowedApps(selectedAppList)
}
