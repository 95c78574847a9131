/*
 * Runs the memory-clean flow: vibrates, asks the ViewModel to clean, waits, then checks whether
 * memory dropped and passes the result to the animation container, if there is one.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.idleoptimize.utils.VibrationUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.delay

suspend fun reduceMemory(activity: SuperComputingActivity) {
    //触发振动反馈
    VibrationUtils.vibrate(BaseApplication.getAppContext())
    SuperComputingActivity.getActivityViewModel(activity)
        .requestCleanMemory(BaseApplication.getAppContext())
    // The one-second wait gives the clean time to take effect before the check, and it suspends
    // the coroutine rather than blocking the thread.
    delay(1000)
    val hasReduced = SuperComputingActivity.getActivityViewModel(activity)
        .checkMemoryReducedAfterClean(BaseApplication.getAppContext())
    PhoneManagerLog.debug("SuperComputingActivity", "memory has reduced $hasReduced")
    SuperComputingActivity.getAnimationContainer(activity)?.setMemoryWhetherCleared(hasReduced)
}
