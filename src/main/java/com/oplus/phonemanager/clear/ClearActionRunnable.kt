/*
 * Stores the arguments for fragment.clearActionRunnable so that call can run later as a Runnable.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.xu4

class ClearActionRunnable(val fragment: ClearPreferenceFragment, val type:Int,val scanTarget: xu4
                          ,val rubbishCount:Int): Runnable {
    override fun run() = fragment.clearActionRunnable(type,scanTarget,rubbishCount)
}
