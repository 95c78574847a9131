/*
 * Handles app-compression status updates, acting only on RESULT or EMPTY and ignoring any other
 * status. On those two, it reads the compression view model's total size and logs it. It then
 * stores the size with 7 and the description as the model's compress item, and refreshes
 * size-optimize data for the activity.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity

internal class AppCompressStatusHandler(
    private val model: SuperComputingForVViewModel,
    private val des: String,
    private val activity: SuperComputingFromVActivity

) : (StatusType) -> Unit {
    override fun invoke(status: StatusType) {
        if (status == StatusType.RESULT || status == StatusType.EMPTY) {
            val appCompressViewModel = model.appCompressViewModel
            val totalSize = appCompressViewModel.totalSize
            PhoneManagerLog.debug(
                "SuperComputingViewModel",
                "[initAppCompress] totalSize:  $totalSize"
            )
            model.updateCompressItem(
                OptimizeDataHelper.OptimizeItemInfo(
                    7,
                    des,
                    totalSize.toString()
                )
            )
            // model.compressItem is read only after updateCompressItem has run, so the refresh
            // gets the item built just above.
            model.updateSizeOptimizeData(activity, model.compressItem)
        }
    }

}
