/*
 * Finishes a cloud-only scan by logging the cancel flag and then reporting cloud completion and
 * entities built from saveSet to the listener. It does this only if the scan is not canceled and
 * currentScanId still equals scanId.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

internal suspend fun VirusScanManagerImpl.cloudScanOnlyCompletion(
    currentScanId: Long,
    saveSet: HashSet<ScanResult>
) {
    PhoneManagerLog.debug(
        "VirusScanManagerImpl",
        "scanAppsWithCloudScanOnly cloud completion, isCanceled=" + this.isCanceled
    )
    if (this.isCanceled || currentScanId != this.scanId) {
        return
    }
    this.scanProcessListener.onCloudScanFinished(false, true)
    this.scanProcessListener.onPackageScanFinished(this.toEntities(saveSet))
}
