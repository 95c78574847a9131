/*
 * Computes the MD5 digest of a string's bytes, in the platform default charset, as lowercase hex,
 * plus a 16-character form cut from its middle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要算法
 */
class Md5Util {
    static String md5Hex(String srcStr) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(srcStr.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                int t = bytes[i];
                // Java bytes are signed; adding 256 maps, for example, -1 to 255, which prints as
                // ff.
                if (t < 0) {
                    t += 256;
                }

                // Pads one-digit values so each byte yields two characters, e.g. 10 becomes 0a,
                // giving 32 characters in all.
                if (t < 16) {
                    builder.append("0");
                }

                builder.append(Integer.toHexString(t));
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    static String md5Short(String srcStr) {
        String result = md5Hex(srcStr);
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(8, 24);
        }
        return result;
    }
}
