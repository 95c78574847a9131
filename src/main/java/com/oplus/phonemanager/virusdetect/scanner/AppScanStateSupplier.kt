package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

/**
 * Every invoke builds a fresh ScanState, so no instance is reused.
 */
internal object AppScanStateSupplier : ya2<VirusScanManagerImpl.ScanState> {
  /** Supplies a new state for scanned applications */
  override fun invoke() = VirusScanManagerImpl.ScanState()
}
