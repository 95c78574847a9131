/*
 * Decodes standard Base64 with java.util.Base64; malformed input throws IllegalArgumentException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;

import java.util.Base64;

public class Base64Decoder {
    @SuppressLint("NewApi")
    public static byte[] decodeBase64(String data) {
        return Base64.getDecoder().decode(data);
    }
}
