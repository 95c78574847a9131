/*
 * Accessors for NTP packet fields (originate, receive, transmit and reference times, mode and
 * version) plus the carrying DatagramPacket.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.common.ntp.TimeStamp
import java.net.DatagramPacket

interface NtpPacket {
    fun getOriginateTime(): TimeStamp
    fun getReceiveTime(): TimeStamp
    fun setReferenceTime(ts: TimeStamp)
    fun setMode(mode: Int)
    fun setVersion(version: Int)
    fun getTransmitTime(): TimeStamp
    fun getPacket(): DatagramPacket
}
