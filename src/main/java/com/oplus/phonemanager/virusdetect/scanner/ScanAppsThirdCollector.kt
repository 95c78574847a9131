package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import kotlinx.coroutines.flow.FlowCollector
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.HashSet

internal class ScanAppsThirdCollector(
    private val downstream: FlowCollector<h25>,
    private val thirdResult: HashSet<ScanResult>,
    private val scanner: ComposeScanner
) : FlowCollector<h25> {
    override suspend fun emit(value: h25): Unit {
        handleScanResult(value)
        return Unit
    }

    // Keeps the third-party result and records it with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: h25) {
        if (event.c()) {
            val result = event.a()
            if (result != null) {
                // The result is kept locally and also sent to the cloud scan manager. The HashSet
                // drops duplicates by ScanResult equality.
                thirdResult.add(result)
                scanner.cloudScanManager.addThirdResult(result, true)
            }
        }
        // Forwarded even when nothing was recorded, so downstream sees every event.
        downstream.emit(event)
    }

}
