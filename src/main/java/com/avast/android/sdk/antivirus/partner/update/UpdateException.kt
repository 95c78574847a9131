/*
 * Exception that carries an ErrorCode, optional detail text and an optional underlying throwable;
 * its message joins all three, and its stack trace output adds the underlying throwable's trace
 * after its own.
 */
package com.avast.android.sdk.antivirus.partner.update

import java.io.PrintStream
import java.io.PrintWriter

class UpdateException @JvmOverloads constructor(
        val error: ErrorCode = ErrorCode.ERROR_UNKNOWN_ERROR,
        private val _message: String? = null,
        val throwable: Throwable? = null)
    : Exception() {

    /**
     * Null parts print as "null": ERROR_ABORTED with detail "x" gives "ERROR_ABORTED:x:null",
     * because the no-argument Exception() leaves super.message null.
     */
    override val message: String
        get() {
            val exceptionString: String? = super.message

            return "$error:$_message:$exceptionString"
        }

    override fun printStackTrace(s: PrintStream) {
        super.printStackTrace(s)
        throwable?.printStackTrace(s)
    }

    override fun printStackTrace(s: PrintWriter) {
        super.printStackTrace(s)
        throwable?.printStackTrace(s)
    }
}
