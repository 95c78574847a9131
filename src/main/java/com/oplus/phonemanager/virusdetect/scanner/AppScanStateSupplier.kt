package com.oplus.phonemanager.virusdetect.scanner

/**
 * Every invoke builds a fresh ScanState, so no instance is reused.
 */
internal object AppScanStateSupplier : Function0<VirusScanManagerImpl.ScanState> {
  /** Supplies a new state for scanned applications */
  override fun invoke() = VirusScanManagerImpl.ScanState()
}
