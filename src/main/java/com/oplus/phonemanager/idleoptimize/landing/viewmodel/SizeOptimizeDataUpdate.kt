package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingInfo

/**
 * Routing depends only on optimizeItemInfo.f(), and landingInfo is forwarded as given. Any other
 * code passes silently with no error.
 */
internal suspend fun updateSizeOptimizeData(
    viewModel: SuperComputingForVViewModel,
    optimizeItemInfo: OptimizeDataHelper.OptimizeItemInfo,
    landingInfo: LandingInfo
) {
    // Item types 7 and 8 each publish to their own observable; other types are ignored
    when (optimizeItemInfo.f()) {
        7 -> {
            viewModel.landingInfoForType7().m(landingInfo)
        }

        8 -> {
            viewModel.landingInfoForType8().m(landingInfo)
        }
    }
}
