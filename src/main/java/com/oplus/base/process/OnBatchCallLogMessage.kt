/*
 * Lazily builds the batch-call log text, with each request on its own line.
 */
package com.oplus.base.process

internal class OnBatchCallLogMessage(private val requests: List<Request>) : () -> String {
    override fun invoke(): String = "onBatchCall: [${requests.joinToString("\n")}]"
}
