/*
 * Collects the third-party app scan flow through ScanAppsThirdCollector, which fills thirdResult
 * and forwards events to outFlow.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.HashSet

import kotlinx.coroutines.flow.onCompletion

internal suspend fun ComposeScanner.scanAppsThirdFlow(
    thirdScanFlow: Flow<ScanEvent>,
    outFlow: FlowCollector<ScanEvent>,
    thirdResult: HashSet<ScanResult>
) {
    thirdScanFlow
        .onCompletion {
            // onCompletion runs whether the flow finishes normally, fails or is cancelled, so
            // these cleanup steps happen in each case.
            oplusScanner.stopScan()
            cloudScanManager.markScanFinished(true)
        }
        .collect(ScanAppsThirdCollector(outFlow, thirdResult, this))
}
