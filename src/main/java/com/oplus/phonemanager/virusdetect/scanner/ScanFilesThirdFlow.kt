package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import java.util.HashSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion

/**
 * Builds the third-party scan flow branch.
 *
 *  * **Responsibilities**:
 *
 *
 * Merges the third-party scan flow into the outer collector chain.
 *
 *
 * Records every third-party scan result into the shared result buffer and
 * forwards it to the cloud scan.
 *
 *
 * @param thirdScanFlow the third-party scan flow
 * @param scanner the owner scanner
 * @param thirdResult the third-party results buffer
 */
internal suspend fun FlowCollector<ScanEvent>.scanFilesThirdFlow(
    thirdScanFlow: Flow<ScanEvent>,
    scanner: ComposeScanner,
    thirdResult: HashSet<ScanResult>
) {
    // Kept in a local because inside the anonymous collector below, this would refer to that
    // collector rather than the outer one.
    val downstream = this
    thirdScanFlow
        .onCompletion {
            PhoneManagerLog.debug("ComposeScanner", "scanFiles onCompletion")
            // Runs on normal end, failure or cancellation, so the first-party scanner is stopped
            // and markScanFinished(false) is sent in every case.
            ComposeScanner.getOplusScannerOf(scanner).stopScan()
            ComposeScanner.getCloudScanManagerOf(scanner).markScanFinished(false)
        }
        .collect(object : FlowCollector<ScanEvent> {
            override suspend fun emit(value: ScanEvent) {
                if (value.isResult()) {
                    // Only result events with a non-null result are buffered and sent to the
                    // cloud; equal results are stored once in the set.
                    value.result?.let { result ->
                        thirdResult.add(result)
                        ComposeScanner.getCloudScanManagerOf(scanner).addThirdResult(result, false)
                        PhoneManagerLog.debug("ComposeScanner", "scanFiles collect $result")
                    }
                }
                // Every event goes downstream, including those that were not buffered.
                downstream.emit(value)
            }
        })
}
