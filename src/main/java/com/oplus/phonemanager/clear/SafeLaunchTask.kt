package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.Logger

internal suspend fun safeLaunchTask(task: suspend () -> Unit) {
    try {
        task.invoke()
    } catch (e: Throwable) {
        Logger.error("ClearPreferenceFragment", "safeLaunch error $e")
    }
}
