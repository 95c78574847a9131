package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.i62
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics

import kotlinx.coroutines.flow.c

suspend fun collectCloudScanEvents(
    flow: i62<ScanEvent>,
    impl: VirusScanManagerImpl,
    scanId: Long,
    saveSet: HashSet<ScanResult>,
) {
    // The statistics result is set before the first event is collected.
    VirusScanStatistics.getInstance().setScanResult(5)

    // The transform and the collector get the same impl, scanId and saveSet, so both act on one
    // result set.
    c.F(flow, cloudResultTransform(impl, scanId, saveSet))
        .collect(CloudScanResultCollector<ScanEvent>(impl, scanId, saveSet))
}
