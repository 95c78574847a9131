/*
 * Wraps a whole byte array as a ktor read channel, from offset zero to its full length.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteReadChannel

object ByteChannelFactory {

    @JvmStatic
    fun toByteReadChannel(content: ByteArray): ByteReadChannel {
        return ByteChannels.wrapByteArrayChannel(content, 0, content.size)
    }
}
