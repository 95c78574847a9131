/*
 * Callback through which network checks report connection attempts and detection results for a
 * host, ask for a host's status as an Int, and mark a host as checked.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface NetworkCheckCallback {
    fun reportConnection(
        host: String,
        port: Int?,
        connIp: String,
        connectionSucc: Boolean,
        errorMsg: String
    )

    fun reportDetection(
        url: String,
        ip: String,
        dnsTypeRet: Int,
        tlsRet: Boolean,
        socketRet: Boolean,
        error: String
    )

    fun getHostStatus(host: String): Int

    fun onHostChecked(host: String)
}
