/*
 * Forwards each first-party file scan event downstream. Before forwarding, it reports any non-null
 * result from a result event to the cloud scan manager as a file result.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
internal class ScanFilesFirstPartyCollector(
    private val downstream: FlowCollector<ScanEvent>,
    private val scanner: ComposeScanner
) : FlowCollector<ScanEvent> {

    override suspend fun emit(value: ScanEvent): Unit {
        handleScanResult(value)
        return Unit
    }

    // Records the file result with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: ScanEvent) {
        if (event.isResult()) {
            val result = event.result
            if (result != null) {
                // False is passed here, whereas the app collectors pass true.
                scanner.cloudScanManager.addFileResult(result, false)
            }
        }
        downstream.emit(event)
    }

}
