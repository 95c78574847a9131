package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import java.util.concurrent.CountDownLatch

/**
 * Single-file callback handler that bridges compose-scanner callback execution to
 * business-layer aggregation logic.
 *
 *  * **Responsibilities**:
 *
 * Receive third-party callback and feed cloud scan input.
 *
 * Trigger first-party scan wait and cloud completion callback in orchestrator flow.
 */
internal class SingleFileScanHandler(
    private val callback: ComposeScanner.ScanCallbackData,
    private val config: ScanConfig,
    private val scanner: ComposeScanner,
    private val oplusScanLatch: CountDownLatch,
    private val path: String
) : (ScanEvent?) -> Unit {
    override fun invoke(event: ScanEvent?) {
        // Runs first and for every event, null included, whatever config.useCloudScan returns.
        callback.thirdCallback.invoke(event)
        // The path is passed through StringUtils.maskPath before it goes into the log.
        PhoneManagerLog.debugLazy("ComposeScanner") { "scanSingleFile thirdScanner complete config=$config, target=${StringUtils.maskPath(path)}, third result=$event" }
        if (config.useCloudScan) {
            // This handler passes false to both addThirdResult and markScanFinished, where the
            // single-app handler passes true.
            event?.result?.let { scanResult ->
                ComposeScanner.getCloudScanManagerOf(scanner).addThirdResult(scanResult, false)
            }
            // markScanFinished(false) is called only after this wait returns.
            ComposeScanner.awaitOplusScanOf(scanner, config, oplusScanLatch)
            ComposeScanner.getCloudScanManagerOf(scanner).markScanFinished(false)
        }
    }
}
