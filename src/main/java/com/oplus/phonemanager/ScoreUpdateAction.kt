/*
 * Logs a score change and asks the scan flow delegate, when present, to refresh the button colour;
 * the score value itself is only logged.
 */
package com.oplus.phonemanager

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal class ScoreUpdateAction(
  private val score: Int,
  private val fragment: MainPageFragment
) :
  Function0<Unit> {
  override fun invoke() {
    PhoneManagerLog.debug("MainPageFragment", "onScoreUpdate score=" + score)
    val delegate = MainPageFragment.getScanFlowDelegate(fragment)
    delegate?.refreshButtonColor()
  }
}
