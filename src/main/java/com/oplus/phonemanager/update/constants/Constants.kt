package com.oplus.phonemanager.update.constants

import com.avast.android.sdk.antivirus.partner.obfuscated.d
import com.avast.android.sdk.antivirus.partner.obfuscated.ie2
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import kotlinx.coroutines.delay

internal object Constants {

    internal val retryDelays   = intArrayOf(3, 5, 7)


    /**
     * Tags get an "Update." prefix, so tag "Rule" is logged as "Update.Rule".
     */
    fun logDebug(tag : String, msg : String, throwable: Throwable? = null){
        Logger9.debug("Update.$tag",msg, throwable)
    }

    fun logWarning(tag : String, msg : String, throwable: Throwable? = null){
        Logger9.error("Update.$tag",msg, throwable)
    }

    /**
     * Same output as logDebug.
     */
    fun logDebugEntry(tag : String, msg : String, throwable: Throwable? = null){
        Logger9.debug("Update.$tag",msg, throwable)
    }

    /**
     * Returns at once; f runs after delayMs inside the block given to ie2.a.d.
     */
    fun runIO(delayMs: Long = 0, f: suspend () -> Unit) {
        ie2.a.d(DispatcherProvider.background()) {
            delay(delayMs)
            f()
        }
    }

}
