/*
 * Removes uninstalled packages from the view model's allowed list, then sets the update state.
 */
package com.oplus.phonemanager.grayproduct.allow

internal suspend fun AllowedAppActivity.syncUninstalledPackages(uninstalledPkgList: kotlin.collections.List<String>) {
    if (uninstalledPkgList.isNotEmpty()) {
        uninstalledPkgList.forEach { viewModel.allowed.removeApp(it, false) }
    }
    // The state is set to 1 even when the list is empty.
    viewModel.state.dataUpdateState.value = 1
}
