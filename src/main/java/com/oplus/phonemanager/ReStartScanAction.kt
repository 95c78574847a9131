/*
 * Restarts a scan when invoked: logs the call and, only if the scan flag is set, moves the scan
 * view model to state 5 and puts the card delegate into scanning.
 */
package com.oplus.phonemanager

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal class ReStartScanAction(
  private val scan: Boolean,
  private val fragment: MainPageFragment
) :
  Function0<Unit> {

  override fun invoke() {
    PhoneManagerLog.debug("MainPageFragment", "onReStartScan()")
    if (scan) {
      MainPageFragment.getScanViewModelOf(fragment).setState(5)
      val cardDelegate = MainPageFragment.getCardDelegate(fragment)
      cardDelegate?.enterScanning()
    }
  }
}
