/*
 * Looks up a string through the connection's current request. It passes meta serialized to JSON
 * along with the raw request string, and yields null when there is no current request.
 */
package com.oplus.base.process

import com.oplus.base.utils.toJson

internal class BindPolicyOnCallBlockInner(
    private val connection: ProcessConnection,
    private val meta: Meta,
    private val request: String?,
) : () -> String? {
    override fun invoke(): String? =
        connection.currentRequest?.lookupString(meta.toJson(), request)
}
