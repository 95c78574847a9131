/*
 * Collects the first-party app scan flow through ScanAppsFirstPartyCollector, which records result
 * events with the cloud scan manager and forwards every event to outFlow, and logs when the flow
 * completes.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.flow.onCompletion

internal suspend fun ComposeScanner.scanAppsFirstPartyFlow(
    oplusScanFlow: Flow<ScanEvent>,
    outFlow: FlowCollector<ScanEvent>
) {
    oplusScanFlow
        .onCompletion {
            PhoneManagerLog.debug("ComposeScanner", "scanApps firstPartyScanFlow onCompletion")
        }
        .collect(ScanAppsFirstPartyCollector(outFlow, this))

}
