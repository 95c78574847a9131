package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.android.logging.LogcatLogger

/**
 * Makes the SDK's two loggers: the debug logger, which writes every level, and the permanent
 * logger, which writes warnings and errors only. Both write to logcat.
 */
class LoggerHolder {
    companion object {
        @JvmStatic
        fun createDebugLogger(holder: LoggerHolder?): Logger = LogcatLogger(LogcatLogger.Level.VERBOSE.value)

        @JvmStatic
        fun createPermanentLogger(holder: LoggerHolder?): Logger = LogcatLogger(LogcatLogger.Level.WARN.value)
    }
}
