package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Hands out byte buffers. The default instance allocates a new array on every request and
 * does not keep recycled buffers.
 */
public class BufferPool {

    private static final BufferPool DEFAULT = new BufferPool();

    /**
     * Volatile, so every thread reading the pool sees the latest assigned instance; it starts as
     * the shared default.
     */
    private static volatile BufferPool instance = DEFAULT;

    public static BufferPool getInstance() {
        return instance;
    }

    /**
     * Allocates a buffer of the requested size.
     *
     * @param bufferSize the requested size of the returned buffer in bytes.
     * @param needBitmap unused by the default implementation.
     * @return a new buffer.
     */
    public byte[] allocate(int bufferSize, boolean needBitmap) {
        // Always a fresh zero-filled array of exactly bufferSize bytes; needBitmap has no effect
        // here.
        return new byte [bufferSize];
    }

    /**
     * Gives a buffer back to the pool; the default implementation does nothing.
     */
    @SuppressWarnings("EmptyMethod")
    public void recycle(byte[] buffer) {

    }
}
