/*
 * Decrypts Base64 AES/CTR payloads with a key rebuilt at runtime from two XOR-masked int arrays.
 * decryptSafely calls getKey, which unmasks and joins the parts, then passes that key to
 * decryptAes, which splits the payload into ciphertext and IV.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class for AES decryption
 */
public class AesKeyHelper {


    /**
     * First and second obfuscated part of decryption key
     */
    private static final int[] keyPartOne = {
            /* KEY_PART_ONE_PLACEHOLDER */
    };
    private static final int[] keyPartTwo = {
            /* KEY_PART_TWO_PLACEHOLDER */
    };

    /**
     * Decrypt input based on AES/CTR/NoPadding
     * @return decrypted input
     */
    public static String decryptAes(String key, String fileName) throws Exception {
        String[] dataSeparated = fileName.split("%IV1%");
        byte[] input = Base64.decode(dataSeparated[0], Base64.NO_WRAP);
        byte[] test2 = Base64.decode(dataSeparated[1], Base64.NO_WRAP);

        SecretKeySpec keySpec = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(test2));

        byte[] decrypted = cipher.doFinal(input);
        return new String(decrypted);
    }


    /**
     * Returns null for null or empty input and, after logging, for any failure such as bad Base64
     * or a wrong key length.
     */
    public static String decryptSafely(String cert) {
        if (TextUtils.isEmpty(cert)){
            return null;
        }

        try {
            return decryptAes(getKey(), cert);
        } catch (Throwable e) {
            AppLog.error("AESEncrypt", "decryptSafe", e);
            return null;
        }
    }

    public static String getKey() {
        return concatParts(keyPartOne, keyPartTwo);
    }

    /**
     * Unmasks each part and copies it in argument order into one buffer sized by the first loop.
     */
    private static String concatParts(int[]... parts) {
        int length = 0;

        for (int[] part : parts) {
            length += part.length;
        }

        byte[] result = new byte[length];
        int offset = 0;

        for (int[] part : parts) {
            System.arraycopy(xorDecode(part), 0, result, offset, part.length);
            offset += part.length;
        }

        return new String(result);
    }

    private static byte[] xorDecode(int[] arr) {
        byte[] result = new byte[arr.length];

        for (int i = 0; i < arr.length; i++) {
            // XOR with 0x11 keeps the low byte, e.g. 0x70 becomes 0x61.
            result[i] = (byte) (arr[i] ^ 0x11);
        }

        return result;
    }

}
