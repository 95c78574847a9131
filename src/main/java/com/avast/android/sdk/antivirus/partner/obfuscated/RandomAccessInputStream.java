package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a forward-only stream of known length at any offset: the bytes read so far are kept, and
 * the stream is read further only as far as a read needs.
 */
public class RandomAccessInputStream {

    private final InputStream input;
    private final int length;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean ended;

    /**
     * A missing stream or a negative length can't be read.
     */
    public RandomAccessInputStream(InputStream input, int length) throws InstantiationException {
        if (input == null || length < 0) {
            throw new InstantiationException("Invalid input: stream " + input + ", length " + length);
        }
        this.input = input;
        this.length = length;
    }

    /**
     * The length the stream was given.
     */
    public int getLength() {
        return length;
    }

    /**
     * {@code count} bytes from {@code offset}; reading past the end throws.
     */
    public byte[] read(long offset, int count) throws IOException {
        if (offset < 0 || count < 0) {
            throw new IOException("Invalid read: offset " + offset + ", count " + count);
        }
        fill(offset + count);
        if (offset + count > buffer.size()) {
            throw new IOException("Read past the end: offset " + offset + ", count " + count + ", size " + buffer.size());
        }
        byte[] out = new byte[count];
        System.arraycopy(buffer.toByteArray(), (int) offset, out, 0, count);
        return out;
    }

    /**
     * Everything from {@code offset} to the end of the stream (empty past the end).
     */
    public byte[] readRemaining(long offset) throws IOException {
        fill(Long.MAX_VALUE);
        int start = (int) Math.min(Math.max(offset, 0), buffer.size());
        byte[] all = buffer.toByteArray();
        byte[] out = new byte[all.length - start];
        System.arraycopy(all, start, out, 0, out.length);
        return out;
    }

    /**
     * Reads the rest of the stream, so that whatever watches the stream sees all of it.
     */
    public void readToEnd() throws IOException {
        fill(Long.MAX_VALUE);
    }

    private void fill(long size) throws IOException {
        byte[] chunk = new byte[8192];
        while (!ended && buffer.size() < size) {
            int read = input.read(chunk);
            if (read < 0) {
                ended = true;
            } else {
                buffer.write(chunk, 0, read);
            }
        }
    }
}
