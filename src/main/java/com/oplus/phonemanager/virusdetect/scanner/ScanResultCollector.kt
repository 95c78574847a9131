package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.x15
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards third-party scan emissions to the listener and collects the results that should be
 * saved.
 */
internal class ScanResultCollector(
    private val impl: VirusScanManagerImpl,
    private val currentScanId: Long,
    private val pkgNameList: List<String>?,
    private val config: x15,
    private val saveToDatabaseList: HashSet<ScanResult>,
) : FlowCollector<h25> {

    override suspend fun emit(value: h25) {
        // Emissions from a canceled or superseded scan are ignored.
        if (!VirusScanManagerImpl.isCanceledOf(impl) && currentScanId == VirusScanManagerImpl.scanIdOf(impl)) {
            // Values 2 and 3 of b() only update the stage and carry no result.
            if (value.b() == 2) {
                VirusScanManagerImpl.scanProcessListenerOf(impl).onStageUpdate(true, true)
                return
            }
            if (value.b() == 3) {
                VirusScanManagerImpl.scanProcessListenerOf(impl).onStageThird(true, true)
                return
            }
            val result = value.a() ?: return
            w44.c("VirusScanManagerImpl", "scanApps third collect, isCanceled=${VirusScanManagerImpl.isCanceledOf(impl)} result -> $result")
            // A null pkgNameList drops every result. Otherwise, results for packages outside the
            // list are skipped before cloud collection, listener delivery and saving.
            if (pkgNameList == null || !pkgNameList.contains(result.identify)) return
            if (VirusScanManagerImpl.isCloudScanEnabledOf(impl, config)) {
                CloudScanManager.getInstance().collectThirdPartyScanResult(result, true)
            }
            VirusScanManagerImpl.scanProcessListenerOf(impl).onResult(VirusScanManagerImpl.toEntityOf(impl, result), true)
            if (result.shouldSaveToDatabase()) {
                saveToDatabaseList.add(result)
            }
        }
    }
}
