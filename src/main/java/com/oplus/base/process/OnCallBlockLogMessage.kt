/*
 * Lazily builds the log text for one blocking call request.
 */
package com.oplus.base.process

internal class OnCallBlockLogMessage(private val request: Request) : () -> String {
    override fun invoke(): String = "onCallBlock: $request"
}
