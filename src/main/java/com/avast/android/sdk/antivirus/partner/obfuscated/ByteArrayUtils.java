/*
 * Converts between int values and 4-byte little-endian arrays, and splits strings into tokens.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ByteArrayUtils {
    public static int bytesToInt(byte[] bytes) {
        // Little-endian, with bytes[0] as the low byte. At least 4 bytes are required; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        return ((bytes[3] & 255) << 24) | (bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16);
    }

    static void copyArray(Object src, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Inverse of bytesToInt, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
    }

    /**
     * StringTokenizer treats each character of delimiter as a separator and drops empty tokens, so
     * "a,,b" with "," gives [a, b].
     */
    public static List<String> splitTokens(String text, String delimiter) {
        List<String> res = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(text, delimiter);
        while (st.hasMoreTokens()) {
            res.add(st.nextToken());
        }
        return res;
    }
}
