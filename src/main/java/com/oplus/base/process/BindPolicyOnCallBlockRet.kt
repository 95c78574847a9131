/*
 * Returns the result of lookupString on the connection's current request, given meta as JSON and
 * the request string. If currentRequest is null, the call is skipped and the result is null.
 */
package com.oplus.base.process

import com.oplus.base.utils.toJson

internal class BindPolicyOnCallBlockRet(
    private val connection: ProcessConnection,
    private val meta: Meta,
    private val request: String?,
) : () -> String? {
    override fun invoke(): String? =
        connection.currentRequest?.lookupString(meta.toJson(), request)
}
