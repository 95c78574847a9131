package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Class with bytes-related operations.
 */
public abstract class ByteUtils2 {

    /**
     * Reads a little-endian long from 8 bytes starting at offset.
     */
    public static long readLong(byte[] data, int offset) {
        // Needs 8 bytes from offset. For example, length 10 with offset 3 fails with "found 7".
        if(offset + 8 > data.length) {
            throw new IllegalArgumentException("Long must be 8 byteArray long, found " + (data.length - offset) + " byteArray.");
        }

        long result = 0;
        // Walks from the last byte down, so data[offset] ends as the lowest byte. Bytes 01 02 00
        // 00 00 00 00 00 give 513. After the shift the low 8 bits are zero, so XOR acts as OR.
        for(int i = offset + 7; i >= offset; i--) {
            result = result << 8; // shift left
            result = result ^ (data[i] & 0xFF);
        }

        return result;
    }

    /**
     * Method to convert byteArray into a lowercase hex String.
     */
    public static String toHex(byte[] byteArray) {
        if (byteArray == null)
            return null;
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < byteArray.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps the leading zero: 0x0A
            // becomes "10a", then "0a".
            builder.append(Integer.toString((byteArray[i] & 0xFF) + 0x100, 16).substring(1));
        }

        return builder.toString();
    }

    /**
     * Comparing specified regions of byte arrays
     *
     * @param byteArray a left-side array to compare
     * @param offset1 offset in byteArray
     * @param other a right-side to compare
     * @param offset2 offset in other array
     * @param length number of bytes to compare
     * @return true if the regions are equal or both arguments are the same array (or both null)
     */
    public static boolean regionEquals(byte[] byteArray, int offset1, byte[] other, int offset2, int length) {
        if (byteArray == other) {
            return true;
        }
        // A region past either end returns false instead of throwing. A length of 0 on two
        // non-null arrays returns true.
        if (byteArray == null || other == null || ((offset1 + length) > byteArray.length) || ((offset2 + length) > other.length)) {
            return false;
        }

        for (int i=0; i<length; i++) {
            if (byteArray[offset1+i] != other[offset2+i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes a long into 8 bytes, little-endian.
     */
    public static byte[] longToBytes(long value) {
        // Inverse of readLong: 513 gives 01 02 00 00 00 00 00 00.
        byte[] result = new byte[8];
        for(int i = 0; i < 8; i++) {
            result[i] = (byte) value;
            value = value >>> 8;
        }

        return result;
    }
}
