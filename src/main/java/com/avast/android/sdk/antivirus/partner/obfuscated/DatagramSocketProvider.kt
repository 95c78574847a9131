/*
 * Single-method interface, which a lambda can implement, that creates a new DatagramSocket and may
 * throw SocketException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.net.DatagramSocket
import java.net.SocketException

public fun interface DatagramSocketProvider {

    /**
     * Creates a new [DatagramSocket].
     */
    @Throws(SocketException::class)
    public fun createSocket(): DatagramSocket
}
