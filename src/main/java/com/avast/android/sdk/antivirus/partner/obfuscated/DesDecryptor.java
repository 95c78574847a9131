package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesDecryptor {

    /**
     * Create a DES key from base64 encoded String data
     */
    private static Key createDesKey(String data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        DESKeySpec keySpec = new DESKeySpec(Base64.decode(data, Base64.DEFAULT));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(keySpec);
    }

    /**
     * Converts passed base64 encoded encrypted data to String using key. Expects data to be decrypted by DES with key
     * base64 encoded.
     */
    public static String decryptDes(final String data, final String key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, createDesKey(key));
        byte[] plainTextBytes = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plainTextBytes, Charset.defaultCharset()).trim();
    }

}
