/*
 * Passes third-party scan events to a downstream collector. Each result event with a non-null
 * payload is first added to the shared thirdResult set and reported to the cloud scan manager, and
 * then the event is forwarded.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.HashSet

internal class ScanAppsThirdCollector(
    private val downstream: FlowCollector<ScanEvent>,
    private val thirdResult: HashSet<ScanResult>,
    private val scanner: ComposeScanner
) : FlowCollector<ScanEvent> {
    override suspend fun emit(value: ScanEvent): Unit {
        handleScanResult(value)
        return Unit
    }

    // Keeps the third-party result and records it with the cloud scan manager, then forwards the event.
    private suspend fun handleScanResult(event: ScanEvent) {
        if (event.isResult()) {
            val result = event.result
            if (result != null) {
                // Because this is a HashSet, a result equal to one already kept is not stored a
                // second time.
                thirdResult.add(result)
                scanner.cloudScanManager.addThirdResult(result, true)
            }
        }
        downstream.emit(event)
    }

}
