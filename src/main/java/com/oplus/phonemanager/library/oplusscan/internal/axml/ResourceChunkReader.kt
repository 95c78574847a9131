/*
 * Reads the resource-ID chunk at the buffer's current position into resourceChunk. Afterwards the
 * position sits past the header and the IDs read, which is where the next reader starts.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

import com.oplus.phonemanager.library.oplusscan.rule.BaseStructReader
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

class ResourceChunkReader(buffer: ByteBuffer) : BaseStructReader(WeakReference(buffer)) {
    private companion object {
        private const val TAG = "ResourceTrunkReader"
        private const val COUNT_8 = 8
        private const val COUNT_4 = 4
    }

    var resourceChunk: ResourceChunk? = null

    override fun run(): Boolean {
        // If the buffer has been garbage-collected, run returns true and leaves resourceChunk
        // null.
        val buffer = this.buffer.get() ?: return true

        val chunkType = buffer.int
        val chunkSize = buffer.int
        // The ID count is (chunkSize - 8) / 4, clamped to the ints still left in the buffer. For
        // example, a size of 24 gives 4 IDs, and a size below 8 gives 0.
        val resourceIdsCount = ((chunkSize - COUNT_8) / COUNT_4).coerceIn(0, buffer.remaining() / COUNT_4)
        val resourceIds = IntArray(resourceIdsCount) { buffer.int }

        resourceChunk = ResourceChunk(
            chunkType, chunkSize, resourceIds
        )

        return true
    }
}
