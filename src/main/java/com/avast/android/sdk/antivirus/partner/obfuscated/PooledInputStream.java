/*
 * InputStream wrapper that delegates every call to a wrapped stream and records the last
 * IOException thrown by read or skip, so the failure can be checked after the stream has been
 * consumed. obtain() takes an instance from a shared queue, or creates one, and attaches the
 * stream. recycle() detaches the stream, clears the error and returns the instance to the queue.
 * Between recycle and the next obtain, the stream is null and any call throws
 * NullPointerException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public final class PooledInputStream extends InputStream {

    /**
     * Shared across threads, and every access synchronizes on the queue itself.
     */
    private static final Queue<PooledInputStream> POOL = CollectionUtils.createQueue(0);

    /**
     * Only read and skip record an exception here; available, mark, reset and close pass failures
     * through without recording them.
     */
    private IOException exception;

    private InputStream stream;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream stream) {
        PooledInputStream pis;
        synchronized (POOL) {
            pis = POOL.poll();
        }
        if (pis == null) {
            pis = new PooledInputStream();
        }

        pis.init(stream);
        return pis;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    /**
     * Does not close the wrapped stream, so call close() first when needed. Call it once per
     * obtain, or the same instance is queued twice.
     */
    public void recycle() {
        exception = null;
        stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    void init(InputStream wrapped) {
        stream = wrapped;
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return stream.read();
        } catch (IOException e) {
            // Records the exception before rethrowing it, so the caller still sees it and
            // getException reports it afterwards.
            exception = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }
}
