/*
 * Groups the update module's logging helpers and a way to start delayed background work. Each
 * logging helper puts "Update." before the tag and passes the call to PhoneManagerLog. runIO and
 * runDelayed return without waiting for the work they start, and runDelayed simply forwards to
 * runIO.
 */
package com.oplus.phonemanager.update.constants

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object Constants {

    internal val retryDelays   = intArrayOf(3, 5, 7)


    fun logDebug(tag : String, msg : String, throwable: Throwable? = null){
        PhoneManagerLog.debug("Update.$tag",msg, throwable)
    }

    /**
     * Logs through PhoneManagerLog.error, the same call that logError makes.
     */
    fun logWarning(tag : String, msg : String, throwable: Throwable? = null){
        PhoneManagerLog.error("Update.$tag",msg, throwable)
    }

    /**
     * Makes the same PhoneManagerLog.debug call as logDebug.
     */
    fun logDebugEntry(tag : String, msg : String, throwable: Throwable? = null){
        PhoneManagerLog.debug("Update.$tag",msg, throwable)
    }

    /**
     * Returns at once; f runs after delayMs in a coroutine of the global scope.
     */
    fun runIO(delayMs: Long = 0, f: suspend () -> Unit) {
        // The coroutine belongs to GlobalScope, so no caller's scope cancels it and it keeps
        // running after runIO returns.
        GlobalScope.launch(DispatcherProvider.background()) {
            // A delayMs of zero or less resumes without waiting, so the default of 0 starts f as
            // soon as the dispatcher runs it.
            delay(delayMs)
            f()
        }
    }

    fun logInfo(tag : String, msg : String){
        PhoneManagerLog.info("Update.$tag", msg)
    }

    fun logException(tag : String, msg : String, throwable: Throwable){
        PhoneManagerLog.warn("Update.$tag", msg, throwable)
    }

    fun logError(tag : String, msg : String, throwable: Throwable? = null){
        PhoneManagerLog.error("Update.$tag", msg, throwable)
    }

    /**
     * Returns at once; f runs on the IO dispatcher after delayMs.
     */
    fun runDelayed(delayMs: Long, f: suspend () -> Unit) {
        // Same as runIO, except that delayMs has no default and must be passed.
        runIO(delayMs, f)
    }

}
