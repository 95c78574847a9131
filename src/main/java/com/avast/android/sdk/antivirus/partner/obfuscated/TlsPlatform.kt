/*
 * Declares SSLSocket operations: a match test, reading a protocol string, setting a host and
 * okhttp Protocol list, and a support check.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import javax.net.ssl.SSLSocket

import okhttp3.Protocol

internal interface TlsPlatform {

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun selectProtocol(sslSocket: SSLSocket): String

    fun configureProtocols(sslSocket: SSLSocket, hostname: String, protocols: List<Protocol>)

    fun isSupported(): Boolean

}
