package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ByteArrayUtils {
    public static int bytesToInt(byte[] bArr) {
        // Little-endian, with bArr[0] as the low byte. At least 4 bytes are required; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        return ((bArr[3] & 255) << 24) | (bArr[0] & 255) | ((bArr[1] & 255) << 8) | ((bArr[2] & 255) << 16);
    }

    static void copyArray(Object obj, int i, Object obj2, int i2, int i3) {
        System.arraycopy(obj, i, obj2, i2, i3);
    }

    /**
     * Inverse of bytesToInt. For example, 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToBytes(int i) {
        return new byte[]{(byte) (i & 255), (byte) ((i >> 8) & 255), (byte) ((i >> 16) & 255), (byte) ((i >> 24) & 255)};
    }

    /**
     * Each character of the delimiter splits on its own, and empty tokens are dropped. For
     * example, "a,,b" with "," gives [a, b].
     */
    public static List<String> splitTokens(String str, String delimiter) {
        List<String> res = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(str, delimiter);
        while (st.hasMoreTokens()) {
            res.add(st.nextToken());
        }
        return res;
    }
}
