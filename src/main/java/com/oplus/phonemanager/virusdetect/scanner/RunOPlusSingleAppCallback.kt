package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.x15
import java.util.concurrent.CountDownLatch

internal class RunOPlusSingleAppCallback(
    private val myScanStart: Long,
    private val config: x15,
    private val oplusScanLatch: CountDownLatch,
    private val scanner: ComposeScanner
) : Function1<h25?, Unit> {
    override fun invoke(oplusScanEvent: h25?): Unit {
        // This is the elapsed time in milliseconds since myScanStart, not an end timestamp.
        val myScanEnd = System.currentTimeMillis() - myScanStart
        val size = oplusScanEvent?.a()?.appRiskInfo?.appRiskLabel?.size
        w44.c("ComposeScanner", "runOPlusScanSingleApp oplusScanner complete ${myScanEnd} ms,$size")
        // Results go to the cloud scan manager only when config.g() holds.
        if (config.g() && oplusScanEvent != null) {
            val scanResult = oplusScanEvent.a()
            if (scanResult != null) {
                scanner.cloudScanManager.addAppResult(scanResult, false)
            }
        }
        // Counted down on every path, including a null event, so the waiting thread is always
        // released.
        oplusScanLatch.countDown()
        return Unit
    }

}
