/*
 * Handles the end of a single-file scan. It logs the elapsed time and the number of scan rule ids,
 * and passes any non-null result to the cloud scan manager as a file result when cloud scanning is
 * enabled. It then counts down the latch.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import java.util.concurrent.CountDownLatch

internal class RunOPlusSingleFileCallback(
    private val myScanStart: Long,
    private val config: ScanConfig,
    private val oplusScanLatch: CountDownLatch,
    private val scanner: ComposeScanner
) : Function1<ScanEvent?, Unit> {
    override fun invoke(oplusScanEvent: ScanEvent?): Unit {
        val myScanEnd = System.currentTimeMillis() - myScanStart
        // Null when the event, its result or its rule id list is null, and then logged as null.
        val size = oplusScanEvent?.result?.scanRuleIds?.size
        PhoneManagerLog.debug("ComposeScanner", "runOPlusScanSingleFile oplusScanner complete ${myScanEnd} ms,$size")
        if (config.useCloudScan && oplusScanEvent != null) {
            val scanResult = oplusScanEvent.result
            if (scanResult != null) {
                scanner.cloudScanManager.addFileResult(scanResult, false)
            }
        }
        oplusScanLatch.countDown()
        return Unit
    }


}
