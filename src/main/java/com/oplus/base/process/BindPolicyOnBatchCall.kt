/*
 * Builds log text that lists each batched request, separated by newlines, inside brackets.
 */
package com.oplus.base.process

internal class BindPolicyOnBatchCall(private val requests: List<Request>) : () -> String {
    override fun invoke() = "onBatchCall: [${requests.joinToString("\n")}]"
}
