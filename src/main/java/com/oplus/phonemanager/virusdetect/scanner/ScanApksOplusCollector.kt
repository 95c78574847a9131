/*
 * Runs the optional oplus scan flow only for logging through ScanLogCollector, and skips a null
 * flow. Its completion logs and, for a canceled or stale scan, returns without further action.
 */
package com.oplus.phonemanager.virusdetect.scanner

import kotlinx.coroutines.CoroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

import kotlinx.coroutines.flow.onCompletion

internal suspend fun CoroutineScope.collectScanApksOplus(
    flow: ComposeScanner.ScanFlowData,
    manager: VirusScanManagerImpl,
    currentScanId: Long
) {
    flow.oplusScanFlow?.onCompletion {
        PhoneManagerLog.debug("VirusScanManagerImpl"
            , "scanApks oplus scan completion, isCanceled=" + manager.isCanceled
        )
        if (manager.isCanceled || currentScanId != manager.scanId) {
            return@onCompletion
        }
    }?.collect(ScanLogCollector)
}
