/*
 * A ByteBufferPool that allocates a new heap buffer on every borrow and does nothing on recycle,
 * so buffers are never reused.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

internal object ByteBufferPool2 : ByteBufferPool {
    override fun borrow(size: Int): ByteBuffer {
        return ByteBufferCopies.wrap(
            ByteBuffer.allocate(
                size,
            ),
        )
    }

    override fun recycle(instance: ByteBuffer) {}

    fun borrowLong(size: Long): ByteBuffer {
        // Sizes from Int.MAX_VALUE upward go to failLongToIntConversion first, since toInt would
        // turn 3_000_000_000 into a negative number.
        if (size >= Int.MAX_VALUE) {
            failLongToIntConversion(size, "size")
        }
        return borrow((size).toInt())
    }
}
