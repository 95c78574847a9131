/*
 * Function object that returns the byte array it was constructed with.
 */
package com.heytap.okhttp.extension.request

internal class BytesSupplier(private val bytes: ByteArray) : () -> ByteArray {
    override fun invoke(): ByteArray {
        return bytes
    }
}
