/*
 * Offers two static byte helpers: SHA-1 hashing through the platform MessageDigest, and rendering
 * bytes as uppercase hexadecimal text. The two can be chained to print a digest.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static String toHexString(byte[] bytes) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        char[] r = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0 to 255, so -1 becomes 255 and prints as
            // F and F rather than indexing out of range.
            int v = bytes[i] & 255;
            r[i * 2] = hexDigits[v >>> 4];
            r[(i * 2) + 1] = hexDigits[v & 15];
        }
        return new String(r);
    }

    public static byte[] sha1(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(bytes);
    }
}
