package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9

internal suspend fun safeLaunchTask(task: suspend () -> Unit) {
    try {
        task.invoke()
    } catch (e: Throwable) {
        Logger9.error("ClearPreferenceFragment", "safeLaunch error $e")
    }
}
