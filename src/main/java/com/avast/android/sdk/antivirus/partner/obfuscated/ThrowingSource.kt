/*
 * Stands in for a reader that has already failed: every request, consume or wait call throws the
 * stored cause.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

internal class ThrowingSource(
    private val cause: Throwable
) : LookAheadReader {
    override fun request(skip: Int, atLeast: Int): ByteBuffer? = throw cause
    override fun consume(bytes: Int) {
        throwError(bytes)
    }
    override suspend fun awaitAtLeast(n: Int): Boolean = throw cause

    /**
     * The count n is ignored.
     */
    fun throwError(n: Int): Nothing {
        throw cause
    }
}
