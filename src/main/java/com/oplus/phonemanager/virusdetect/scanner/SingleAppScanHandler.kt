package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import java.util.concurrent.CountDownLatch

/**
 * Single-app callback handler that bridges compose-scanner callback execution to
 * business-layer aggregation logic.
 *
 *  * **Responsibilities**:
 *
 * Receive third-party callback and feed cloud scan input.
 *
 * Trigger first-party scan wait and cloud completion callback in orchestrator flow.
 */
internal class SingleAppScanHandler(private val callback: ComposeScanner.ScanCallbackData, private val config: ScanConfig, private val scanner: ComposeScanner,
                                   private val oplusScanLatch: CountDownLatch) : (ScanEvent?) -> Unit {
    override fun invoke(event: ScanEvent?) {
        // Runs first and for every event, null included, whatever config.useCloudScan returns.
        callback.thirdCallback.invoke(event)
        if (config.useCloudScan) {
            // This handler passes true to both addThirdResult and markScanFinished, where the
            // single-file handler passes false.
            event?.result?.let { scanResult ->
                ComposeScanner.getCloudScanManagerOf(scanner).addThirdResult(scanResult, true)
            }
            // markScanFinished(true) is called only after this wait returns.
            ComposeScanner.awaitOplusScanOf(scanner, config, oplusScanLatch)
            ComposeScanner.getCloudScanManagerOf(scanner).markScanFinished(true)
        }
    }
}
