package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class LittleEndianBytes {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private static void checkMaxBytes(int length) {
        if (length > 8) {
            throw new IllegalArgumentException("Can't read more than eight bytes into a long value");
        }
    }

    /** Reads {@code length} bytes starting at {@code offset} as a little-endian value. */
    public static long readLong(byte[] bytes, int offset, int length) {
        checkMaxBytes(length);
        long value = 0;
        for (int index = 0; index < length; index++) {
            // The mask stops sign extension of negative bytes. For example, {0x34, 0x12} with
            // length 2 gives 0x1234.
            value |= (((long) bytes[offset + index]) & 255) << (index * 8);
        }
        return value;
    }

    /** Writes the lowest {@code length} bytes of {@code value} in little-endian order. */
    public static void writeLong(byte[] bytes, long value, int offset, int length) {
        // There is no eight-byte limit here. Bytes past the eighth get the sign fill: 0 for
        // positive values, 0xFF for negative ones.
        for (int index = 0; index < length; index++) {
            bytes[offset + index] = (byte) (255 & value);
            value >>= 8;
        }
    }
}
