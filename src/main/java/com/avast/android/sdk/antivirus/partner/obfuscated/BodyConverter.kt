/*
 * Declares one suspending conversion from a ktor ByteReadChannel, a Charset and a j46 into a
 * nullable object.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteReadChannel

import java.nio.charset.Charset

interface BodyConverter {
    /**
     * Convert the [content] into an object.
     */
    suspend fun convertBody(
        charset: Charset,
        typeInfo: j46,
        content: ByteReadChannel
    ): Any?
}
