package com.oplus.phonemanager.grayproduct.allow

internal suspend fun AllowedAppActivity.syncUninstalledPackages(uninstalledPkgList: kotlin.collections.List<String>) {
    // An empty list skips removal, but the status update below always runs.
    if (uninstalledPkgList.isNotEmpty()) {
        AllowedAppActivity.getViewModel(this@syncUninstalledPackages).allowedAppData().removePackages(uninstalledPkgList)
    }
    AllowedAppActivity.getViewModel(this).pageData().updateStatus().m(1)
}
