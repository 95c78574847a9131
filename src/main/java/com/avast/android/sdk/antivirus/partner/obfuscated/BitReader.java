/*
 * Reads unsigned values of 0 to 63 bits from a byte stream, taking bits least-significant first
 * for LITTLE_ENDIAN and most-significant first otherwise. readBits has fillBuffer pull whole bytes
 * into a 64-bit buffer and then takes the value from it. When the buffer's size cap stops filling
 * short of the request, readBitsSlow instead splits one more byte between the value and a new
 * buffer. bitBuffer and bitCount are the state these steps share.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import org.apache.commons.io.input.CountingInputStream;

public class BitReader implements Closeable {
    private static final long[] MASKS;
    private final ByteOrder byteOrder;
    /**
     * Pending bits. In little-endian mode the oldest bits sit at the bottom and are shifted out
     * when read. In big-endian mode the newest bits sit at the bottom, and any bits above bitCount
     * are leftovers that masking removes.
     */
    private long bitBuffer;
    private int bitCount;
    private final CountingInputStream input;

    // MASKS[i] has the lowest i bits set.
    static {
        int i;
        MASKS = new long[64];
        for (i = 1; i <= 63; i++) {
            MASKS[i] = (MASKS[i - 1] << 1) + 1;
        }
    }

    public BitReader(InputStream in, ByteOrder byteOrder) {
        this.input = new CountingInputStream(in);
        this.byteOrder = byteOrder;
    }

    private boolean fillBuffer(int count) throws IOException {
        // The 57 cap means a byte is only added while at most 56 bits are held, so the buffer
        // never exceeds 64 bits. It returns true only when the stream ends while bits are still
        // needed.
        while (this.bitCount < count && this.bitCount < 57) {
            long nextByte = this.input.read();
            if (nextByte < 0) {
                return true;
            }
            if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
                this.bitBuffer |= nextByte << this.bitCount;
            } else {
                this.bitBuffer =
                        (this.bitBuffer << 8) | nextByte;
            }
            this.bitCount += 8;
        }
        return false;
    }

    // The buffer lacks bits for the request; the rest is taken from the next byte
    // and that byte's leftover bits become the new buffer.
    private long readBitsSlow(int count) throws IOException {
        int missingBits = count - this.bitCount;
        int nextCount = 8 - missingBits;
        long nextByte = this.input.read();
        if (nextByte < 0) {
            // At end of stream the -1 from read is returned as is, and the buffered bits stay in
            // place.
            return nextByte;
        }
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            this.bitBuffer |= (MASKS[missingBits] & nextByte) << this.bitCount;
            nextByte >>>= missingBits;
            long mask = MASKS[nextCount];
            nextByte &= mask;
        } else {
            this.bitBuffer =
                    ((this.bitBuffer << missingBits) | ((nextByte >>> nextCount) & MASKS[missingBits]));
            nextByte &= MASKS[nextCount];
        }
        long bitsOut =
                (this.bitBuffer
                        & MASKS[count]);
        this.bitBuffer = nextByte;
        this.bitCount = nextCount;
        return bitsOut;
    }

    private long readBitsFromBuffer(int count) {
        long bitsOut;
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            bitsOut = (this.bitBuffer & MASKS[count]);
            this.bitBuffer >>>= count;
        } else {
            // Example: with bitCount 16 and count 3, shifting right by 13 and masking with 0b111
            // yields the 3 oldest bits. They remain in bitBuffer but now lie above bitCount.
            bitsOut = (this.bitBuffer >> (this.bitCount - count)) & MASKS[count];
        }
        this.bitCount -= count;
        return bitsOut;
    }

    /**
     * Only the buffered bits are dropped; the underlying stream is not rewound.
     */
    public void reset() {
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }

    /**
     * Returns -1 when the stream ends before count bits are available. A count of 0 returns 0.
     */
    public long readBits(int count) throws IOException {
        if (count < 0 || count > 63) {
            throw new IOException("count must not be negative or greater than 63");
        } else if (fillBuffer(count)) {
            return -1;
        } else {
            // Reached when the cap stopped filling. Example: with 50 bits held and 60 requested,
            // one byte raises the count to 58 and the cap ends the loop. The last 2 bits then come
            // from one more byte, whose other 6 bits become the new buffer.
            if (this.bitCount < count) {
                return readBitsSlow(count);
            }
            return readBitsFromBuffer(count);
        }
    }
}
