/*
 * Builds log text for a blocking call, using the request's toString form.
 */
package com.oplus.base.process

internal class BindPolicyOnCallBlock(private val request: Request) : () -> String {
    override fun invoke() = "onCallBlock: $request"
}
