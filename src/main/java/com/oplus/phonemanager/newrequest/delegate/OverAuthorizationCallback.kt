/*
 * Reports back to OptedResultDelegate when an over-authorization item finishes loading;
 * updateManualPreference sets it as the item's callback before scanning.
 */
package com.oplus.phonemanager.newrequest.delegate

import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.examination.preference.ResultPreference
import com.oplus.phonemanager.examination.scanmodule.overauthorization.AppOverAuthorizationScanModule

class OverAuthorizationCallback(
    private val delegate: OptedResultDelegate,
    private val scanResult: ItemModel,
    private val resultPreference: ResultPreference?,
) : AppOverAuthorizationScanModule.AppInfoLoadCallback {

    /**
     * Compares with the last result, then replays the click logic; a null preference skips the
     * replay.
     */
    override fun onLoadFinished() {
        delegate.viewModel.isSameWithLastResult(scanResult)
        resultPreference?.let {
            delegate.onResultPreferenceClick(it)
        }
    }
}
