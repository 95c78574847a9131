/*
 * Declares a CoroutineScope that also supplies a ByteReadChannel to read from.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteReadChannel

interface ChannelProvider : CoroutineScope {
    fun readChannel(): ByteReadChannel
}
