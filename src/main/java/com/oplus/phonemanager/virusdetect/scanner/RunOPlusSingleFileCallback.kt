package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.x15
import java.util.concurrent.CountDownLatch

internal class RunOPlusSingleFileCallback(
    private val myScanStart: Long,
    private val config: x15,
    private val oplusScanLatch: CountDownLatch,
    private val scanner: ComposeScanner
) : Function1<h25?, Unit> {
    override fun invoke(oplusScanEvent: h25?): Unit {
        // This is the elapsed time in milliseconds, measured from myScanStart.
        val myScanEnd = System.currentTimeMillis() - myScanStart
        // The logged size is null when the event or its result is null.
        val size = oplusScanEvent?.a()?.scanRuleIds?.size
        w44.c("ComposeScanner", "runOPlusScanSingleFile oplusScanner complete ${myScanEnd} ms,$size")
        if (config.g() && oplusScanEvent != null) {
            val scanResult = oplusScanEvent.a()
            if (scanResult != null) {
                scanner.cloudScanManager.addFileResult(scanResult, false)
            }
        }
        // Counted down on every path, even with no result, so the waiting thread is always
        // released.
        oplusScanLatch.countDown()
        return Unit
    }


}
