/*
 * Calls configure on the connection's current request with meta as JSON and the request string. It
 * yields null and sends nothing when currentRequest is null.
 */
package com.oplus.base.process

import com.oplus.base.utils.toJson

internal class BindPolicySendRequestRet(
    private val connection: ProcessConnection,
    private val meta: Meta,
    private val request: String?,
) : () -> Unit? {
    override fun invoke(): Unit? =
        connection.currentRequest?.configure(meta.toJson(), request)
}
