/*
 * Declares a c31 that also exposes its ByteChannelSession as channel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ChannelHolder : c31 {
    val channel: ByteChannelSession
}
