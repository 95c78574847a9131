/*
 * Decodes a standard Base64 string to bytes with java.util's basic decoder, which throws
 * IllegalArgumentException on invalid input.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;

import java.util.Base64;

public class Base64Helper {
    @SuppressLint("NewApi")
    public static byte[] decode(String value) {
        return Base64.getDecoder().decode(value);
    }
}
