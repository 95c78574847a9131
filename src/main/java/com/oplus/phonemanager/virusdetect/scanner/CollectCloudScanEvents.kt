package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

suspend fun collectCloudScanEvents(
    flow: Flow<ScanEvent>,
    impl: VirusScanManagerImpl,
    scanId: Long,
    saveSet: HashSet<ScanResult>,
) {
    // The statistics result is set before the first event is collected.
    VirusScanStatistics.getOrCreateInstance().setScanResult(5)

    // The completion and the collector get the same impl, scanId and saveSet, so both act on one
    // result set.
    flow.onCompletion { impl.cloudScanOnlyCompletion(scanId, saveSet) }
        .collect(CloudScanResultCollector<ScanEvent>(impl, scanId, saveSet))
}
