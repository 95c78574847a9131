package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import kotlinx.coroutines.flow.FlowCollector

/**
 * Items from the oplus scan flow are only logged here; nothing is stored or reported.
 */
object ScanResultCollector : FlowCollector<ScanEvent> {
    override suspend fun emit(value: ScanEvent) {
        logCollected(value)
    }

    private fun logCollected(value: ScanEvent) {
        Logger9.debug("VirusScanManagerImpl", "scanApps oplus scan collect $value")
    }
}
