/*
 * Reports whether an activity runs in a flexible window by asking FlexibleWindowManager for its
 * state, and only state 1 counts as flexible.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import com.oplus.flexiblewindow.FlexibleWindowManager

object FlexibleWindowChecker {
    @JvmStatic
    fun isLaunchScenarioFlexible(activity: Activity?): Boolean {
        try {
            val retValue =
                FlexibleWindowManager.getInstance().getFlexibleWindowState(activity)
            return retValue == 1
        } catch (e: Throwable) {
            PhoneManagerLog.warn("isLaunchScenarioFlexible no found ")
        }
        return false
    }
}
