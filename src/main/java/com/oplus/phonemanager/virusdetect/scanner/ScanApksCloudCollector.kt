/*
 * Collects the third-party flow of an apk scan, sending each result event to the listener and
 * gathering results worth saving into the shared saveSet. When the flow completes, it reports that
 * the third-party scan finished. It then either announces a cloud scan or delivers the gathered
 * set, as entities, as the final sdcard result. Completion and every event are dropped once the
 * manager is canceled or a newer scan id has replaced currentScanId.
 */
package com.oplus.phonemanager.virusdetect.scanner

import kotlinx.coroutines.CoroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.flow.onCompletion

internal suspend fun CoroutineScope.collectScanApksCloud(
    flow: ComposeScanner.ScanFlowData,
    manager: VirusScanManagerImpl,
    currentScanId: Long,
    saveSet: CopyOnWriteArraySet<ScanResult>,
) {
    flow.thirdFlow.onCompletion {
        PhoneManagerLog.debug(
            "VirusScanManagerImpl",
            "scanApks third completion, isCanceled=" + manager.isCanceled
        )
        // This check keeps a finished or cancelled earlier run from firing callbacks into the
        // current scan.
        if (manager.isCanceled || currentScanId != manager.scanId) {
            return@onCompletion
        }
        manager.scanProcessListener.onSdcardThirdPartyScanFinished()
        // When a cloud flow exists, the cloud completion delivers the final results, so the set is
        // not delivered here.
        if (flow.cloudFlow != null) {
            manager.scanProcessListener.onCloudScanStarted(false, false)
        } else {
            val entities = manager.toEntities(saveSet)
            manager.scanProcessListener.onSdcardScanFinished(entities)
        }
    }.collect(object : FlowCollector<ScanEvent> {
        override suspend fun emit(value: ScanEvent) {
            if (manager.isCanceled || currentScanId != manager.scanId) {
                return
            }
            when (value.type) {
                2 -> {
                    manager.scanProcessListener.onCloudScanStarted(true, false)
                }

                3 -> {
                    manager.scanProcessListener.onCloudScanFinished(true, false)
                }

                else -> {
                    // Updating the result
                    val result = value.result ?: return
                    val entity = manager.toEntity(result)
                    manager.scanProcessListener.onSdcardScanEvent(entity, true)
                    // Every result reaches the listener, but only those passing
                    // shouldSaveToDatabase are kept for the final report.
                    if (result.shouldSaveToDatabase()) {
                        saveSet.add(result)
                    }
                }
            }
        }
    })
}
