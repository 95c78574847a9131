/*
 * Builds log text for a single request, using the request's toString form.
 */
package com.oplus.base.process

internal class BindPolicyOnCall(private val request: Request) : () -> String {
    override fun invoke() = "onCall: $request"
}
