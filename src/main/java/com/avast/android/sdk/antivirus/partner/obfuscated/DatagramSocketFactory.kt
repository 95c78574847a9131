/*
 * Provider that creates a new DatagramSocket on each call, bound to any free local port.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.net.DatagramSocket
import java.net.SocketException

class DatagramSocketFactory : DatagramSocketProvider {
    @Throws(SocketException::class)
    override fun createSocket(): DatagramSocket {
        return DatagramSocket()
    }
}
