/*
 * Computes an MD5 fingerprint of an installed package's signing certificates as upper-case hex.
 * getSignatureHash reads the signatures from the PackageManager, joins their bytes in order into
 * one array and digests it once through md5, which toHex then turns into text.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    private static String toHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] buf = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // Masking with 255 makes the byte unsigned, so -1 becomes 255 and prints as FF; each
            // byte fills two chars, so index moves by two.
            int bt = b & 255;
            int nextIndex = index + 1;
            buf[index] = hexDigits[bt >>> 4];
            index = nextIndex + 1;
            buf[nextIndex] = hexDigits[bt & 15];
        }
        return new String(buf);
    }

    private static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] hash = md.digest();
            // An MD5 digest is 16 bytes, so the result is 32 hex characters.
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getSignatureHash(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            PhoneManagerLog.debug("SafeSDKUtils", StringUtils.toLogString(packageName) + " NameNotFoundException.");
        }
        // A package that is not installed yields an empty string, while a missing MD5 algorithm
        // yields null, so callers meet both.
        if (packageInfo == null) {
            PhoneManagerLog.debugFormat("SafeSDKUtils", "%s not installed, return null.", packageName, 2001);
            return "";
        }
        int cert_len = 0;
        for (Signature signature : packageInfo.signatures) {
            cert_len += signature.toByteArray().length;
        }
        // The first pass summed the lengths so one array can hold every certificate back to back;
        // for certificates of 3 and 5 bytes the array is 8 bytes and the second starts at offset
        // 3.
        byte[] cert_byte = new byte[cert_len];
        int i = 0;
        for (Signature sig : packageInfo.signatures) {
            byte[] temp = sig.toByteArray();
            int len = temp.length;
            System.arraycopy(temp, 0, cert_byte, i, temp.length);
            i += len;
        }
        return md5(cert_byte);
    }

    public static String findSignature(Context context, String packageName) {
        return null;
    }
}
