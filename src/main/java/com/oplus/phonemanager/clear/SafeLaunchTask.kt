/*
 * Runs a suspend task and logs any Throwable it throws instead of propagating it.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

internal suspend fun safeLaunchTask(task: suspend () -> Unit) {
    try {
        task.invoke()
    } catch (e: Throwable) {
        PhoneManagerLog.error("ClearPreferenceFragment", "safeLaunch error $e")
    }
}
