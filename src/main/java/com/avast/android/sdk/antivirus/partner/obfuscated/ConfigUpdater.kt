/*
 * Maps configuration names to bundled raw resource ids and starts an update check. Registered
 * listeners receive 0 when the check ends.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.update.R
import com.oplus.phonemanager.updatelib.StartType

object ConfigUpdater : IndexedUpdateSource {
    override fun findIndexByName(name: String): Int {
        // Any name other than the two listed, including an empty one, falls back to
        // trash_scan_config.
        return when (name) {
            "notification_config" -> {
                R.raw.notification_config
            }

            "clear_config" -> {
                R.raw.clear_dialog_config
            }

            else -> {
                R.raw.trash_scan_config
            }
        }
    }

    override fun addOnUpdateFinishListener(listener: (Int) -> Unit) {
        // Registration comes before checkUpdate so the listener is in place when this check ends.
        UpdateManagerStub.registerUpdateListener(UpdateFinishListener(listener))
        UpdateManagerStub.checkUpdate(StartType.PushCommand)
    }
}
