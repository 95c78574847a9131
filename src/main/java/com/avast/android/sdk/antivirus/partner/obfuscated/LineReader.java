/*
 * Reads UTF-8 text lines from an InputStream through a fixed byte buffer and accepts LF or CRLF
 * endings. readLine first scans the buffered bytes for a newline. If none is found, it copies the
 * rest into a growing output stream and refills the buffer until a newline appears. readLine and
 * close both lock on the stream, and close drops the buffer so later reads throw IOException. At
 * end of input an EOFException is thrown, and a final line without a newline is not returned.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    private final Charset charset;
    /**
     * Becomes null on close. The methods use null to mean the reader is closed.
     */
    private byte[] buffer;
    private int bufferPos;
    /**
     * Unread bytes are buffer[bufferPos, bufferLen). The value -1 means a refill reached end of
     * input.
     */
    private int bufferLen;
    private final InputStream stream;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * A read may return fewer bytes than the buffer holds. Only -1 is treated as end of input.
     */
    private void fillBuffer() throws IOException {
        InputStream in = this.stream;
        byte[] buffer = this.buffer;
        int result = in.read(buffer, 0, buffer.length);
        if (result != -1) {
            this.bufferPos = 0;
            this.bufferLen = result;
        } else {
            throw new EOFException();
        }
    }

    @Override
    public void close() throws IOException {
        InputStream in = this.stream;
        synchronized (in) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }
        }
    }

    /**
     * True only when end of input is hit while refilling inside the continuation loop, since only
     * that path sets bufferLen to -1 first.
     */
    public boolean isEof() {
        return this.bufferLen == -1;
    }

    public String readLine() throws IOException {
        InputStream in = this.stream;
        synchronized (in) {
            if (this.buffer != null) {
                int byteEnd;
                String str;
                if (this.bufferPos >= this.bufferLen) {
                    fillBuffer();
                }

                int i;
                for(i = this.bufferPos; i != this.bufferLen; ++i) {
                    if (this.buffer[i] == 10) {
                        byteEnd = this.bufferPos;
                        // A CR is removed only when it lies inside this line's buffered bytes. For
                        // example, "ab\r\n" at position 0 finds LF at 3 and CR at 2, returns "ab"
                        // and moves bufferPos to 4.
                        if (i != byteEnd && this.buffer[i - 1] == 13) {
                            byteEnd = i - 1;
                        } else {
                            byteEnd = i;
                        }

                        str = new String(this.buffer, this.bufferPos, byteEnd - this.bufferPos, this.charset.name());
                        this.bufferPos = i + 1;
                        return str;
                    }
                }

                // Sized for the leftover bytes plus 80 bytes of slack for the continuation.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.bufferLen - this.bufferPos + 80) {
                    // Drops a trailing carriage return.
                    @Override
                    public String toString() {
                        // The CR may have come from an earlier fill, for example when CR ends one
                        // fill and LF starts the next, which the in-buffer check above cannot see.
                        int length = this.count;
                        if (length > 0 && this.buf[length - 1] == 13) {
                            length = this.count - 1;
                        } else {
                            length = this.count;
                        }

                        try {
                            String result = new String(this.buf, 0, length, LineReader.this.charset.name());
                            return result;
                        } catch (UnsupportedEncodingException e) {
                            // The constructor accepts only UTF-8, which every Java platform
                            // supports.
                            throw new AssertionError(e);
                        }
                    }
                };

                while(true) {
                    out.write(this.buffer, this.bufferPos, this.bufferLen - this.bufferPos);
                    // Set before refilling, so if fillBuffer throws EOFException the reader is
                    // left in the state isEof reports.
                    this.bufferLen = -1;
                    this.fillBuffer();

                    for(i = this.bufferPos; i != this.bufferLen; ++i) {
                        if (this.buffer[i] == 10) {
                            byteEnd = this.bufferPos;
                            // When the LF is the first unread byte, there is nothing more to
                            // append.
                            if (i != byteEnd) {
                                out.write(this.buffer, byteEnd, i - byteEnd);
                            }

                            this.bufferPos = i + 1;
                            return out.toString();
                        }
                    }
                }
            } else {
                throw new IOException("LineReader is closed");
            }
        }
    }

    /**
     * A null stream or charset throws NullPointerException, a negative capacity throws
     * IllegalArgumentException, and any charset other than Charsets.UTF_8 is rejected. The
     * two-argument constructor uses 8192 bytes.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in != null && charset != null) {
            if (capacity < 0) {
                throw new IllegalArgumentException("capacity <= 0");
            } else if (!charset.equals(Charsets.UTF_8)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.stream = in;
                this.charset = charset;
                this.buffer = new byte[capacity];
            }
        } else {
            throw new NullPointerException();
        }
    }
}
