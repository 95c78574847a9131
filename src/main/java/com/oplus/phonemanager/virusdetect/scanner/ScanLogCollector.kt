package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.w44

/**
 * Stateless singleton: values are only handed to w44.c, never stored or forwarded.
 */
internal object ScanLogCollector : FlowCollector<ScanEvent> {
  override suspend fun emit(value: ScanEvent) {
    w44.c("VirusScanManagerImpl", "scanApks oplus scan collect $value")
  }
}
