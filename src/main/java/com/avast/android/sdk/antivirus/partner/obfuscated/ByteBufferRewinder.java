/*
 * Glide rewinder for ByteBuffer data. The factory wraps each buffer in a rewinder. Its
 * rewindAndGet moves that same buffer's position back to zero and returns it, so every later
 * reader starts again from the buffer's first byte.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void cleanup() {
        // Nothing to cleanup.
    }

    @Override
    public ByteBuffer rewindAndGet() {
        buffer.position(0);
        return buffer;
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
