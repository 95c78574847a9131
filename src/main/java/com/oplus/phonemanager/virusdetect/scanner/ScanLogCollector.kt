package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEvent
import kotlinx.coroutines.flow.FlowCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * Stateless singleton: values are only handed to PhoneManagerLog.debugLazy, never stored or forwarded.
 */
internal object ScanLogCollector : FlowCollector<ScanEvent> {
  override suspend fun emit(value: ScanEvent) {
    PhoneManagerLog.debug("VirusScanManagerImpl", "scanApks oplus scan collect $value")
  }
}
