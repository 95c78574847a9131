/*
 * Hybrid encryption for payloads. generateAesKey makes a random AES key. encryptPayload seals that
 * key with an RSA public key chosen by environment and encrypts the payload with AES-GCM.
 * decryptPayload undoes only the AES-GCM part, so the caller must keep the AES key it generated.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import com.oplus.cloud.cloudscan.enums.EnvironmentType;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class PayloadCrypto {
    /**
     * The TEST environment selects the first Base64 X.509 key and any other value selects the
     * second. The choice is made once, when the class loads.
     */
    public static final String publicKey = EnvironmentType.TEST.equals(ApiKeyProvider.environment) ?
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqsmXh8tKSSZGpiq3/AS73WfGts6e0k+6OFmooAG90s5HMA+ArZzwYIo7ehk4kUJ/jzbmguiB+09/tFi5b74Bjmac2nsmcwHJJ9XYf0dXML2Y4i/Q0rB57Q+LOsiAZWcGIp89DBt0kEfHmLPHutqa3jdFplHb9GJMgp+k+qT7fGrVvvMaTiQ8Ewn54atR3vMoDHk+A0f/wQcj1x7HewAc15XmFwDlKX8UltVF21xNgU286WdrDqdZ+7+fmkHqUWK01UubDwe6Lm4Mkg+757gU0RB5jj3cZ08cs6dE6CMb6gexGtW++ZzDdFficWoC5/f+k7xN4rdCOgw7PTeJdQF4lwIDAQAB" :
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxx/1MGjQYidO0eA6u/gCK/QtU5Mllf/QY155Ml9ipOEIx0Vs96KhfcbjkjPPPc2KnXOsaW1yNErl12lIjeXM2JzTFdEoZS8P6gv5nVGZLA0xCs6HKtvKabz4DCmBadASDzOacPRXf15GOr+UdM+jYeGXIsV6QwO2Jb5owATPs9aF+uo9xxfF4i38cTkYmEy0wrHjfVLvJnxGdOs6jIA60pbr4OBDJLoOf/XKoXe4JfScOStwoC1pwo9iE9o4I+Vk5qRpFTvJVt1dbbydCZVG3nWYeVoMncJmK0cTK41E+3meKFjGd+l0n4RidGQg+k3I9dtIsp41oCBvf4BzOYAp2QIDAQAB";

    static {
        Charset charset = StandardCharsets.UTF_8;
    }

    public static SecretKey generateAesKey() {
        // AES Cipher
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256, SecureRandom.getInstanceStrong());
            return keyGenerator.generateKey();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static byte[] encryptPayload(SecretKey aesKey, byte[] payload) {
        try {
            // A fresh random 12-byte IV is made on every call, because GCM must not reuse an IV
            // with the same key. The IV travels with the ciphertext so the receiver can decrypt.
            byte[] iv = new byte[12];
            (new SecureRandom()).nextBytes(iv);
            byte[] aesKeyMaterial = aesKey.getEncoded();

            byte[] rsaEncryptedAesKey = null;
            try {
                byte[] decodePublicKey = Base64.decode(publicKey, Base64.DEFAULT);
                // RSA加密
                RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(decodePublicKey));
                Cipher rsaEncryptor = Cipher.getInstance("RSA/NONE/OAEPPadding");
                rsaEncryptor.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
                // The raw AES key bytes are encrypted with RSA-OAEP, so only the holder of the
                // matching private key can recover them.
                rsaEncryptedAesKey = rsaEncryptor.doFinal(aesKeyMaterial);

            } catch (Exception e) {
                throw e;
            }


            // --------------------- 编码1 ---------------------
            Cipher aesEncryptor = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec128 = new GCMParameterSpec(128, iv);
            aesEncryptor.init(Cipher.ENCRYPT_MODE, aesKey, gcmParameterSpec128);
            // GCM output is the ciphertext plus a 16-byte tag, from the 128-bit tag length. A
            // 100-byte payload gives 116 bytes, and with the IV prefixed the wrapper is 128 bytes.
            byte[] encryptedPayload = aesEncryptor.doFinal(payload);

            byte[] encryptedPayloadWrapper = ByteBuffer.allocate(iv.length + encryptedPayload.length)
                    .put(iv)
                    .put(encryptedPayload)
                    .array();

            // --------------------- 编码2 ---------------------
            // 4byte indication of the length of the encrypted aes key
            byte[] b = rsaEncryptedAesKey;
            int l = b.length; //Write in big endian order
            // The RSA output length is written as four big-endian bytes so the receiver knows
            // where the key ends. For example, a length of 256 gives the bytes 0, 0, 1, 0.
            byte[] encryptedAesKeyLength = new byte[]{(byte) ((l >> 24) & 0xFF), (byte) ((l >> 16) & 0xFF), (byte) ((l >> 8) & 0xFF), (byte) (l & 0xFF)};
            // The result is merged in this order: length prefix, encrypted AES key, then IV and
            // GCM data.
            byte[] publicKeyApplyObfuscatedPayload = CryptoUtils.INSTANCE.mergeBytes(
                    CryptoUtils.INSTANCE.mergeBytes(encryptedAesKeyLength, rsaEncryptedAesKey), encryptedPayloadWrapper);

            return publicKeyApplyObfuscatedPayload;
        } catch (Exception e) {
            // Any failure, including a malformed key string, is printed and yields null, so
            // callers must check the result.
            e.printStackTrace();
        }
        return null;
    }

    // Payload layout: 12-byte IV followed by the AES-GCM ciphertext
    public static byte[] decryptPayload(byte[] aesEncryptedPayload, SecretKey aesKey) {
        // Input must be only the IV plus GCM data, without the RSA header. Fewer than 12 bytes
        // throws BufferUnderflowException before the try.
        ByteBuffer message = ByteBuffer.wrap(aesEncryptedPayload);
        byte[] iv = new byte[12]; // 96bit initialization vector
        message.get(iv);
        byte[] encryptedPayload = new byte[message.remaining()];
        message.get(encryptedPayload);

        try {
            Cipher aesDecryptor = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec128 = new GCMParameterSpec(128, iv);
            aesDecryptor.init(Cipher.DECRYPT_MODE, aesKey, gcmParameterSpec128);
            // doFinal checks the tag, so tampered data or a wrong key throws instead of returning
            // bytes.
            byte[] decryptedResponse = aesDecryptor.doFinal(encryptedPayload);

            return decryptedResponse;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
