/*
 * Declares a batch callback whose default implementation reports false.
 */
package com.oplus.channel.client

interface IBatchClientProxy {
    fun batchCallback(
        clientName: String,
        callbackIds: List<String>,
        data: ByteArray
    ): Boolean {
        return false
    }
}
