package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.h25
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import kotlinx.coroutines.flow.FlowCollector

/**
 * Items from the oplus scan flow are only logged here; nothing is stored or reported.
 */
object ScanResultCollector : FlowCollector<h25> {
    override suspend fun emit(value: h25) {
        logCollected(value)
    }

    private fun logCollected(value: h25) {
        w44.c("VirusScanManagerImpl", "scanApps oplus scan collect $value")
    }
}
