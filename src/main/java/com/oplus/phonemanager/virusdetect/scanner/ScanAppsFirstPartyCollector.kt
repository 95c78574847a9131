package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import kotlinx.coroutines.flow.FlowCollector
internal class ScanAppsFirstPartyCollector(
    private val downstream: FlowCollector<h25>,
    private val scanner: ComposeScanner
) : FlowCollector<h25> {
    override suspend fun emit(value: h25): Unit {
        handleScanResult(value)
        return Unit
    }

    // Records the app result with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: h25) {
        // Only events where c() is true and that carry a result are recorded. Every event is still
        // forwarded downstream.
        if (event.c()) {
            val result = event.a()
            if (result != null) {
                scanner.cloudScanManager.addAppResult(result, true)
            }
        }
        downstream.emit(event)
    }

}
