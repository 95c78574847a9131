package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ca6
import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.j62

internal class ScanFilesFirstPartyCollector(
    private val downstream: j62<h25>,
    private val scanner: ComposeScanner
) : j62<h25> {

    override suspend fun emit(value: h25): ca6 {
        handleScanResult(value)
        return ca6.a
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
