/*
 * Picks one of two shortcut paths based on checks against the application context.
 */
package com.oplus.phonemanager.clear

import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.rp0
import com.avast.android.sdk.antivirus.partner.obfuscated.sc0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun AppCompatActivity.checkAndAddShortCut() {
    if (sc0.z(applicationContext) && sc0.s(applicationContext) == 0) {
        // Only this branch passes the activity itself, and it runs on Dispatchers.Main; the other
        // branch uses only the application context.
        withContext(Dispatchers.Main) {
            sc0.l(this@checkAndAddShortCut, true)
        }
    } else {
        rp0.b(applicationContext, true)
    }
}
