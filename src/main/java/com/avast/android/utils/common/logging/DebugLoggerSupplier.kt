package com.avast.android.utils.common.logging

import com.avast.android.sdk.antivirus.partner.obfuscated.Logger
import com.avast.android.sdk.antivirus.partner.obfuscated.LoggerHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier
import kotlin.jvm.internal.Lambda

/**
 * Lazy initializer of the debug logger.
 */
internal class DebugLoggerSupplier(holder: LoggerHolder) : Lambda<Logger?>(0), ResultSupplier<Logger?> {
    var owner: LoggerHolder? = null

    /**
     * Each call creates a debug logger with a null holder and returns null; the constructor holder
     * is never stored in owner.
     */
    override fun invoke(): Logger? {
        // The created logger is not handed back to the caller.
        LoggerHolder.createDebugLogger(null)
        return null
    }
}
