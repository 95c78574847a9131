/*
 * Sends one NTP request in mode 3, version 3, over the socket from NtpSocketBase. It wraps the
 * reply builder and the local receive time in an NtpResult.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.ntp.TimeStamp
import java.io.IOException
import java.net.InetAddress

class NtpClient : NtpSocketBase() {
    private val ntpVersion = 3

    @Throws(IOException::class)
    fun queryTime(host: InetAddress): NtpResult {
        // 123 is the standard NTP port.
        return queryTimeOnPort(host, 123)
    }

    @Throws(IOException::class)
    fun queryTimeOnPort(host: InetAddress, port: Int): NtpResult {
        // Opens the socket only when it is not already open, so repeated queries can reuse it.
        if (!isOpen) {
            openSocket()
        }

        val request = NtpPacketBuilder().apply {
            mode = 3
            version = ntpVersion
        }
        val packetToSend = request.packet?.apply {
            address = host
            this.port = port
        }

        val response = NtpPacketBuilder()
        val receivedPacket = response.packet
        request.referenceTime = TimeStamp.b()
        socket!!.send(packetToSend)
        // Blocks until a reply arrives; a socket failure surfaces as IOException.
        socket!!.receive(receivedPacket)
        // The local time is read right after receive returns, so it marks the arrival of the
        // reply.
        val nowTime = System.currentTimeMillis()
        return NtpResult(response, nowTime, false)
    }


}
