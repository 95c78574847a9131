/*
 * Turns on verbose app logging when the caller asks for it or the persist.sys.assert.panic system
 * property is true, then sends SDK log calls to AppLog by level.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application
import android.os.SystemProperties
import android.util.Log

object DebugLogSetup {
    @JvmStatic
    fun initialize(application: Application, enableLog: Boolean) {
        if (enableLog || SystemProperties.getBoolean("persist.sys.assert.panic", false)) {
            configure(application)
        }
    }

    private fun configure(application: Application) {
        AppLog.setApplication(application)
        AppLog.setEnabled(true)
        LogRouter.init(LogBridge(), Log.VERBOSE)
    }

    internal class LogBridge : SdkLogger {
        /**
         * Levels other than these five are dropped silently, and msg is only invoked once a level
         * matches.
         */
        override fun log(level: Int, tag: String, msg: ResultSupplier<String>, e: Throwable?) {
            when (level) {
                Log.VERBOSE -> AppLog.verbose(tag, msg(), e)
                Log.DEBUG -> AppLog.debug(tag, msg(), e)
                Log.INFO -> AppLog.info(tag, msg(), e)
                Log.WARN -> AppLog.warn(tag, msg(), e)
                Log.ERROR -> AppLog.error(tag, msg(), e)
            }
        }
    }
}
