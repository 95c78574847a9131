/*
 * Reads a packed table of fixed-width integers from an engine data section. The constructor
 * consumes a three-int header and then the raw bytes, and readValue pulls out the i-th value by
 * bit arithmetic over little-endian 32-bit words.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.BitMasks;
import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

public class BitPackedArray {

    public final byte[] data;

    public final int bitWidth;

    public final int count;

    /**
     * Length is checked before readBytes, so a truncated section fails with InstantiationException
     * instead of yielding a short array; an IndexOutOfBoundsException from the reader is rethrown
     * the same way.
     */
    public BitPackedArray(final EngineDataFile.SectionReader reader) throws InstantiationException {
        // header: bit width, value count and data length, one int each
        if (!reader.canRead(12)) {
            throw new InstantiationException("Invalid data.");
        }

        try {
            bitWidth = reader.readInt();
            count = reader.readInt();
            final int bytesLength = reader.readInt();
            if (!reader.canRead(bytesLength)) {
                throw new InstantiationException("Invalid data. (expected bytes: " + bytesLength);
            }
            data = reader.readBytes(bytesLength);
        } catch (final IndexOutOfBoundsException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    public int getBitWidth() {
        return bitWidth;
    }

    /**
     * Value i starts at bit i*bitWidth. With bitWidth 12 and i=3 that is bit 36, so word 1 at
     * offset 4, whose 28 remaining bits hold all 12. Negative i and i above count yield -1.
     */
    public int readValue(final int i) {
        if (i < 0 || i > count) {
            return -1;
        }

        final int bitIndex = i * bitWidth;
        final int index = bitIndex / 32;
        final int bitOffset = bitIndex % 32;
        final int remainWidth = 32 - bitOffset;

        if (bitWidth <= remainWidth) {
            final int part1 = ByteUtils.readIntLE(data, 4 * index) >>> bitOffset;
            return part1 & BitMasks.lowBitsMask(bitWidth);
        } else {
            // the value spans two consecutive 32-bit words
            final int part1 = ByteUtils.readIntLE(data, 4 * index) >>> bitOffset;
            final int part2 = ByteUtils.readIntLE(data, 4 * (index + 1)) & BitMasks.lowBitsMask(bitWidth - remainWidth);
            return part1 | (part2 << remainWidth);
        }
    }

    public int getCount() {
        return count;
    }
}
