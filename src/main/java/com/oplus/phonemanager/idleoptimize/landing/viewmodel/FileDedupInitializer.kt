/*
 * Loads the file dedup info list, then observes its status for the activity's lifecycle. When the
 * status is RESULT or EMPTY, it logs the total size and stores it with 8 and the description as
 * the dedup item. It then refreshes size-optimize data.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.compressanddedup.viewmodel.FileDedupViewModel
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import com.oplus.phonemanager.idleoptimize.landing.SuperComputingFromVActivity

internal class FileDedupInitializer(
    private val fileDedupViewModel: FileDedupViewModel,
    private val model: SuperComputingForVViewModel,
    private val des: String,
    private val activity: SuperComputingFromVActivity
) {

    suspend fun run() {
        fileDedupViewModel.initInfoList()
        // The observer is added only after initInfoList returns. LiveData then calls it while the
        // activity is at least started, with the current value first if one is set.
        fileDedupViewModel.statusLive.observe(activity) { status ->
            if (status as StatusType == StatusType.RESULT
                || status == StatusType.EMPTY
            ) {
                val totalSize: Long = fileDedupViewModel.totalSize
                PhoneManagerLog.debug(
                    "SuperComputingViewModel",
                    "[initFileDedup] totalSize:  $totalSize"
                )
                model.updateDedupItem(
                    OptimizeDataHelper.OptimizeItemInfo(
                        8,
                        des,
                        totalSize.toString()
                    )
                )
                // model.dedupItem is read after updateDedupItem, so the refresh sees the new item.
                model.updateSizeOptimizeData(activity, model.dedupItem)
            }
        }
    }

}
