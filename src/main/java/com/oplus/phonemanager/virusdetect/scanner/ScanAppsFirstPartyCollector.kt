package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
internal class ScanAppsFirstPartyCollector(
    private val downstream: FlowCollector<ScanEvent>,
    private val scanner: ComposeScanner
) : FlowCollector<ScanEvent> {
    override suspend fun emit(value: ScanEvent): Unit {
        handleScanResult(value)
        return Unit
    }

    // Records the app result with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: ScanEvent) {
        // Only events where isResult() is true and that carry a result are recorded. Every event is
        // still forwarded downstream.
        if (event.isResult()) {
            val result = event.result
            if (result != null) {
                scanner.cloudScanManager.addAppResult(result, true)
            }
        }
        downstream.emit(event)
    }

}
