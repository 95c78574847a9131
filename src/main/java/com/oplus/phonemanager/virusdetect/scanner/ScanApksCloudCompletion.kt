/*
 * Finishes an apk scan that used the cloud flow. Unless the scan was canceled or superseded, it
 * reports the cloud scan as finished and delivers the collected saveSet as entities.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

import java.util.concurrent.CopyOnWriteArraySet

internal suspend fun handleScanApksCloudCompletion(
    manager: VirusScanManagerImpl,
    currentScanId: Long,
    saveSet: CopyOnWriteArraySet<ScanResult>,
) {
    PhoneManagerLog.debug(
        "VirusScanManagerImpl",
        "scanApks cloud completion, isCanceled=" + manager.isCanceled
    )
    // A different scanId means a newer scan owns the listener, so this run's results are dropped.
    if (manager.isCanceled || currentScanId != manager.scanId) {
        return
    }
    manager.scanProcessListener.onCloudScanFinished(false, false)
    val entities = manager.toEntities(saveSet)
    manager.scanProcessListener.onSdcardScanFinished(entities)
}
