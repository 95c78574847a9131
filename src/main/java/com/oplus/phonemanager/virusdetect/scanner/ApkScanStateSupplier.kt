package com.oplus.phonemanager.virusdetect.scanner

/**
 * Each invoke returns a new ScanState instance; none is cached.
 */
internal object ApkScanStateSupplier : Function0<VirusScanManagerImpl.ScanState> {
  /** Supplies a new state for scanned apk packages */
  override fun invoke() = VirusScanManagerImpl.ScanState()
}
