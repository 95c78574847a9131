package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

/**
 * Each invoke returns a new ScanState instance; none is cached.
 */
internal object ApkScanStateSupplier : ya2<VirusScanManagerImpl.ScanState> {
  /** Supplies a new state for scanned apk packages */
  override fun invoke() = VirusScanManagerImpl.ScanState()
}
