/*
 * Handles the end of a single-app scan. It logs the elapsed time and the number of risk labels,
 * hands any non-null result to the cloud scan manager as an app result when cloud scanning is
 * enabled, and then counts down the latch.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig
import java.util.concurrent.CountDownLatch

internal class RunOPlusSingleAppCallback(
    private val myScanStart: Long,
    private val config: ScanConfig,
    private val oplusScanLatch: CountDownLatch,
    private val scanner: ComposeScanner
) : Function1<ScanEvent?, Unit> {
    override fun invoke(oplusScanEvent: ScanEvent?): Unit {
        // Elapsed milliseconds since myScanStart: a start of 1000 and a current time of 1250 give
        // 250.
        val myScanEnd = System.currentTimeMillis() - myScanStart
        val size = oplusScanEvent?.result?.appRiskInfo?.appRiskLabel?.size
        PhoneManagerLog.debug("ComposeScanner", "runOPlusScanSingleApp oplusScanner complete ${myScanEnd} ms,$size")
        // Results go to the cloud scan manager only when config.useCloudScan holds.
        if (config.useCloudScan && oplusScanEvent != null) {
            val scanResult = oplusScanEvent.result
            if (scanResult != null) {
                scanner.cloudScanManager.addAppResult(scanResult, false)
            }
        }
        // Reached whether the event is null or cloud scanning is off, so the waiting thread is
        // released in both cases.
        oplusScanLatch.countDown()
        return Unit
    }

}
