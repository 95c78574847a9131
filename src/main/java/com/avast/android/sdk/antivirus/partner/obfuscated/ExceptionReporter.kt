/*
 * Sends the message and throwable to onUnexpectedException on heyCenter.g's result; a null center
 * or result skips the report.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.nearx.taphttp.core.HeyCenter

object ExceptionReporter {

    @JvmStatic
    fun reportUnexpectedException(heyCenter: HeyCenter?, msg: String, exception: Throwable) {
        heyCenter?.g(UnexpectedExceptionListener::class.java)?.onUnexpectedException(msg, exception)
    }
}
