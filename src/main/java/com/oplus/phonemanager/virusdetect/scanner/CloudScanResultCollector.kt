package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

/**
 * Collects cloud scan events of the current scan into [resultSet]: results that should be kept are added,
 * others remove the matching entries.
 */
class CloudScanResultCollector<T>(
    private val impl: VirusScanManagerImpl,
    private val scanId: Long,
    private val resultSet: HashSet<ScanResult>,
) : FlowCollector<T> {
    /**
     * The cast is checked at run time, so an event that is not an ScanEvent throws ClassCastException
     * here.
     */
    override suspend fun emit(handle: T) {
        this.handleResult(handle as ScanEvent)
    }

    suspend fun handleResult(h: ScanEvent) {
        // Ignore events of a canceled or outdated scan
        if (impl.isCanceled || scanId != impl.scanId) {
            return
        }

        h.result?.let {
            if (impl.shouldSaveResult(it)) {
                resultSet.add(it)
            } else {
                // Every entry with the same identify is dropped, so one event can remove several
                // stored results.
                resultSet.removeIf(ScanResultIdentityPredicate(it))
            }
        }
    }
}
