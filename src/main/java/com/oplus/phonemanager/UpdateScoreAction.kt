/*
 * Logs the score, then posts to the fragment's main handler so the animation delegate applies the
 * score difference on the main thread; with no handler or no delegate, nothing is applied.
 */
package com.oplus.phonemanager

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal class UpdateScoreAction(
  private val score: Int,
  private val fragment: MainPageFragment
) :
  Function0<Unit> {
  override fun invoke() {
    PhoneManagerLog.debug("MainPageFragment", "[OneKeyOptScore] onUpdateScore() --- " + score)
    MainPageFragment.getMainHandler(fragment)?.post {
      val savdn = MainPageFragment.getScanAnimationDelegate(fragment)
      savdn?.applyScoreDiff(score)
    }

  }
}
