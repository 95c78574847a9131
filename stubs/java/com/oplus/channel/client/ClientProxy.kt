// Stand-in for the maker's card channel SDK: one client's link to the card host (the server); no card host is installed here, so no command or callback arrives.
package com.oplus.channel.client

import com.oplus.channel.client.utils.LogUtil

class ClientProxy(
    val serverAuthority: String,
    val clientName: String,
    private var client: IClient?
) {
    /** Fetches the commands the card host queued for this client and runs them: there are none. */
    fun pullAndRunCommand() {
        LogUtil.d(TAG, "pullAndRunCommand $clientName: no card host at $serverAuthority")
    }

    /** Hands the host's answers for callbackIds to the client: none is waited for, so false. */
    fun batchCallback(clientName: String, callbackIds: List<String>, data: ByteArray): Boolean {
        LogUtil.d(TAG, "batchCallback $clientName: ${callbackIds.size} unknown callbacks")
        return false
    }

    fun destroy() {
        client = null
    }

    private companion object {
        const val TAG = "ClientProxy"
    }
}
