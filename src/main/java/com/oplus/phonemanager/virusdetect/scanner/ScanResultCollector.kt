/*
 * Filters third-party scan events for the current scan. It forwards stage changes and matching
 * results to impl.scanProcessListener and gathers the results that should be saved. Events that
 * arrive after cancellation or belong to a superseded scanId are dropped silently.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import kotlinx.coroutines.flow.FlowCollector

internal class ScanResultCollector(
    private val impl: VirusScanManagerImpl,
    private val currentScanId: Long,
    private val pkgNameList: List<String>?,
    private val config: ScanConfig,
    private val saveToDatabaseList: HashSet<ScanResult>,
) : FlowCollector<ScanEvent> {

    override suspend fun emit(value: ScanEvent) {
        if (!impl.isCanceled && currentScanId == impl.scanId) {
            // Types 2 and 3 only update the stage and carry no result.
            if (value.type == 2) {
                impl.scanProcessListener.onCloudScanStarted(true, true)
                return
            }
            if (value.type == 3) {
                impl.scanProcessListener.onCloudScanFinished(true, true)
                return
            }
            val result = value.result ?: return
            PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps third collect, isCanceled=${impl.isCanceled} result -> $result")
            // Only results whose identify is in pkgNameList are kept; a null pkgNameList drops
            // every result.
            if (pkgNameList == null || !pkgNameList.contains(result.identify)) return
            if (config.useCloudScan) {
                CloudScanManager.getInstance().collectThirdPartyScanResult(result, true)
            }
            impl.scanProcessListener.onPackageScanEvent(impl.toEntity(result), true)
            // Only results whose shouldSaveToDatabase is true are added, and an equal result seen
            // twice is stored once.
            if (result.shouldSaveToDatabase()) {
                saveToDatabaseList.add(result)
            }
        }
    }

    /**
     * A separate collector that just logs every event it receives, including stage events and
     * events from stale scans.
     */
    companion object : FlowCollector<ScanEvent> {
        override suspend fun emit(value: ScanEvent) {
            logCollected(value)
        }

        private fun logCollected(value: ScanEvent) {
            PhoneManagerLog.debug("VirusScanManagerImpl", "scanApps oplus scan collect $value")
        }
    }
}
