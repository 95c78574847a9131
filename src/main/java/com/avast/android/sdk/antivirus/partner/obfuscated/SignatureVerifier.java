/*
 * verifyArchive and verifyXml each split the data into signed content and signature and pass both
 * to verify. verify checks them as SHA256withRSA against DefinitionsSigningKey.get(). Malformed
 * input and security errors give false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Arrays;

/**
 * Checks the signatures of downloaded virus definitions: an archive ends with the 256-byte
 * RSA-SHA256 signature of the bytes before it, and the definitions XML ends with that signature
 * in a trailing comment, {@code <!--base64-->}.
 */
public abstract class SignatureVerifier {

    public static final int SIGNATURE_LENGTH = 256;

    public static boolean verifyArchive(byte[] data) {
        // The data must be longer than the signature: 1000 bytes split into content 0 to 744 and
        // signature 744 to 1000, and exactly 256 bytes fails.
        if (data == null || data.length <= SIGNATURE_LENGTH) {
            return false;
        }
        int split = data.length - SIGNATURE_LENGTH;
        return verify(Arrays.copyOfRange(data, 0, split), Arrays.copyOfRange(data, split, data.length));
    }

    public static boolean verifyXml(byte[] data) {
        if (data == null) {
            return false;
        }
        String text = new String(data, StandardCharsets.UTF_8).trim();
        // The signed content is the trimmed text before the last comment opener, encoded again as
        // UTF-8, so whitespace before that comment counts.
        int start = text.lastIndexOf("<!--");
        if (start < 0 || !text.endsWith("-->")) {
            return false;
        }
        byte[] signature;
        try {
            // The Base64 between the markers is trimmed first; text that does not decode gives
            // false.
            signature = Base64.decode(text.substring(start + 4, text.length() - 3).trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return verify(text.substring(0, start).getBytes(StandardCharsets.UTF_8), signature);
    }

    public static boolean verify(byte[] content, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(DefinitionsSigningKey.get());
            verifier.update(content);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            SdkLogger.updateLog.warnWithCause(e, "Signature verification failed");
            return false;
        }
    }
}
