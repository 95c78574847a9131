package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.OplusWhiteListManager
import android.content.Context

/**
 * Keeps the app protected from being stopped while a background scan runs: [protect] for at most
 * the scan's timeout, [release] when it ends.
 */
object BackgroundStageProtect {
    private const val TAG = "BackgroundStageProtect"

    @JvmStatic
    fun protect(context: Context, timeoutMillis: Long, reason: String) {
        PhoneManagerLog.debug(TAG, "protect: $reason")
        runCatching {
            OplusWhiteListManager(context).addStageProtectInfo(context.packageName, timeoutMillis)
        }.onFailure { PhoneManagerLog.error(TAG, "protect failed: $it") }
    }

    @JvmStatic
    fun release(context: Context) {
        runCatching {
            OplusWhiteListManager(context).removeStageProtectInfo(context.packageName)
        }.onFailure { PhoneManagerLog.error(TAG, "release failed: $it") }
    }
}
