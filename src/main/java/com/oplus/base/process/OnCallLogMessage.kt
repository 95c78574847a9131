/*
 * Lazily builds the log text for one non-blocking call request.
 */
package com.oplus.base.process

internal class OnCallLogMessage(private val request: Request) : () -> String {
    override fun invoke(): String = "onCall: $request"
}
