package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import kotlinx.coroutines.flow.FlowCollector
internal class ScanFilesFirstPartyCollector(
    private val downstream: FlowCollector<h25>,
    private val scanner: ComposeScanner
) : FlowCollector<h25> {

    override suspend fun emit(value: h25): Unit {
        handleScanResult(value)
        return Unit
    }

    // Records the file result with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: h25) {
        if (event.c()) {
            val result = event.a()
            if (result != null) {
                // File results are recorded with false, unlike app results in the app collector.
                scanner.cloudScanManager.addFileResult(result, false)
            }
        }
        // Every event is forwarded, recorded or not.
        downstream.emit(event)
    }

}
