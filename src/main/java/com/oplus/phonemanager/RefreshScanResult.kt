/*
 * Applies one scan item's result to MainPageFragment: it scans the item, takes its pending score
 * gain and, if that is nonzero, hands it to the scan view model on the main thread. Score updates
 * are spaced at least 50 ms apart using the fragment's last scan time, and an update that comes
 * too soon is deferred through the main handler. A final task 200 ms later refreshes the card
 * summary unless base is set or the state is 7.
 */
package com.oplus.phonemanager

import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel

internal fun refreshScanResult(
  scanResult: ItemModel,
  fragment: MainPageFragment,
  base: Boolean
) {
  // Disabled items with priority 10 are skipped entirely, with no scan and no score change.
  if (scanResult.getPriority() == 10 && !scanResult.isEnabled()) {
    PhoneManagerLog.debug("MainPageFragment", "refreshScanResult() return notify priority")
    return
  }
  scanResult.scan(AppContext.context)
  val library = MainPageFragment.getScanViewModelOf(fragment)
  library.isSameWithLastResult(scanResult)
  val addScore = scanResult.getAddScoreAndReset()
  // A zero gain returns here, which also skips the delayed card refresh below.
  if (addScore == 0) {
    return
  }
  // If the last update was at least 50 ms ago, post now; otherwise delay by 50 ms. Example: last
  // time 1000, now 1030, gap 30, so the update is delayed and the last time becomes 1080.
  if (System.currentTimeMillis() - MainPageFragment.getLastScanTime(fragment) >= 50) {
    MainPageFragment.setLastScanTime(
      fragment,
      System.currentTimeMillis()
    )

    MainPageFragment.postToMainThread(fragment) {
      // Flags a score change only when coerceIn of the new total with bounds 0 and 100 differs from
      // maxProgress.
      if ((MainPageFragment.getScanViewModelOf(fragment).getTotalScore() + addScore).coerceIn(0, 100) != MainPageFragment.getScanViewModelOf(fragment).getTotalScore()) {
        val delegate = MainPageFragment.getScanFlowDelegate(fragment)
        // The animation delegate gets a pending refresh only when setScanningOnResume returns
        // true.
        if (delegate?.setScanningOnResume() == true) {
          MainPageFragment.getScanAnimationDelegate(fragment)?.setPendingRefresh(true)
        }
      }
      MainPageFragment.getScanViewModelOf(fragment).updateScore(
        addScore,
        scanResult.getPriority().toString()
      )
    }
  } else {
    // With no main handler the update is dropped, yet the last scan time still advances.
    MainPageFragment.getMainHandler(fragment)?.postDelayed(
      {
        if ((MainPageFragment.getScanViewModelOf(fragment).getTotalScore() + addScore).coerceIn(0, 100) != MainPageFragment.getScanViewModelOf(fragment).getTotalScore()) {
          val delegate = MainPageFragment.getScanFlowDelegate(fragment)
          if (delegate?.setScanningOnResume() == true) {
            MainPageFragment.getScanAnimationDelegate(fragment)?.setPendingRefresh(true)
          }
        }
        MainPageFragment.getScanViewModelOf(fragment).updateScore(
          addScore,
          scanResult.getPriority().toString()
        )
      },
      50
    )
    // Storing a future time keeps pushing back results that arrive close together. Example: a call
    // at 1060 sees a gap of -20, so it is delayed too, and the last time becomes 1110.
    MainPageFragment.setLastScanTime(
      fragment,
      System.currentTimeMillis() + 50
    )
  }
  MainPageFragment.getMainHandler(fragment)?.postDelayed({
    // This can run before a deferred score update, so the summary uses whatever total is current
    // at that moment.
    if (!base && MainPageFragment.getScanViewModelOf(fragment).getState() != 7) {
      val cardDelegate = MainPageFragment.getCardDelegate(fragment)
      cardDelegate?.let {
        val model = MainPageFragment.getScanViewModelOf(fragment)
        cardDelegate.updateFinishedSummary(model.getScanModuleResultList(), model.getTotalScore())
        cardDelegate.updateVisibility(false)
      }
    }
  }, 200)
}
