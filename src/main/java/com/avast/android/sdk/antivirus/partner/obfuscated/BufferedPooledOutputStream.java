/*
 * Bytes are gathered in an array borrowed from a ByteArrayPool, 64 KiB by default. They reach the
 * wrapped stream when that array fills, on flush, or directly when a large write arrives while
 * nothing is buffered. close flushes, closes the wrapped stream, and then returns the array to the
 * pool. After close the buffer field is null, so the stream must not be written again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that collects writes in a pooled byte array before passing them on.
 */
public final class BufferedPooledOutputStream extends OutputStream
{
    private final OutputStream out;
    private ByteArrayPool pool;
    private byte[] buffer;
    /**
     * Count of bytes at the start of buffer not yet passed on; it stays between 0 and
     * buffer.length.
     */
    private int bufferedCount;

    private void flushBuffer() throws IOException {
        if (this.bufferedCount > 0) {
            this.out.write(this.buffer, 0, this.bufferedCount);
            this.bufferedCount = 0;
        }
    }

    /**
     * This runs after every append, so the buffer never stays full and the next single-byte write
     * always has room.
     */
    private void flushIfFull() throws IOException {
        if (this.bufferedCount == this.buffer.length)
            flushBuffer();
    }

    /**
     * Nulling the field makes a second call do nothing, so the array goes back to the pool at most
     * once.
     */
    private void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    public BufferedPooledOutputStream(final OutputStream out, ByteArrayPool pool) {
        this(out, pool, 65536);
    }
    BufferedPooledOutputStream(final OutputStream out, ByteArrayPool pool, int bufSize) {
        this.out = out;
        this.pool = pool;
        // Every later size check uses buffer.length rather than bufSize.
        this.buffer = pool.get(bufSize, byte[].class);
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }
        releaseBuffer();
    }
    @Override
    public void write(final int b) throws IOException {
        buffer[bufferedCount++] = (byte) b;
        flushIfFull();
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
            throws IOException {
        int written = 0;
        do {
            int totalBytesToWrite = len - written;
            int inOff = off + written;
            if (bufferedCount == 0 && totalBytesToWrite >= buffer.length) {
                // writing at least our full buffer size,
                // and we're not currently buffering. Skip buffering.
                out.write(b, inOff, totalBytesToWrite);
                return;
            }
            // Example: with a 65536-byte buffer holding 65000 bytes, a 1000-byte write copies 536
            // bytes and flushes the full buffer. The loop then finds 464 bytes left, which is
            // below the buffer size, so it buffers them.
            int bytesToWrite = Math.min(totalBytesToWrite, buffer.length - bufferedCount);
            System.arraycopy(b, inOff, buffer, bufferedCount, bytesToWrite);
            bufferedCount += bytesToWrite;
            written += bytesToWrite;
            flushIfFull();
        } while (written < len);
    }

    @Override
    public void flush() throws IOException {
        // Buffered bytes go out first, so the wrapped stream's flush covers them.
        flushBuffer();
        out.flush();
    }

}
