/*
 * Passes meta's JSON form and the request string to configure on the connection's current request.
 * If there is none, nothing is sent and the result is null.
 */
package com.oplus.base.process

import com.oplus.base.utils.toJson

internal class BindPolicySendRequest(
    private val connection: ProcessConnection,
    private val meta: Meta,
    private val request: String?,
) : () -> Unit? {
    override fun invoke(): Unit? =
        connection.currentRequest?.configure(meta.toJson(), request)
}
