/*
 * Maps a java.nio byte order to Ktor's ByteOrder: BIG_ENDIAN stays big endian, and any other value
 * becomes little endian.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.core.ByteOrder

object ByteOrderConverter {
    @JvmStatic
    fun toKtorByteOrder(order: java.nio.ByteOrder): ByteOrder =
        convertByteOrder(order)

    private fun convertByteOrder(nioOrder: java.nio.ByteOrder): ByteOrder {
        return when (nioOrder) {
            java.nio.ByteOrder.BIG_ENDIAN -> ByteOrder.BIG_ENDIAN
            else -> ByteOrder.LITTLE_ENDIAN
        }
    }
}
