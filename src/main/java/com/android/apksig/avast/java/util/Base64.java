/*
 * Encodes and decodes Base64 through a pluggable handler, and falls back to java.util.Base64 while
 * no handler is set.
 */
package com.android.apksig.avast.java.util;

public class Base64 {

    public interface Base64Handler {

        public byte[] decode(String input);

        public String encodeToString(byte[] data);

    }

    private static Base64Handler sBase64Handler;

    public static byte[] decode(String input) {
        if (sBase64Handler != null) {
            return sBase64Handler.decode(input);
        }
        return java.util.Base64.getDecoder().decode(input);
    }

    public static String encodeToString(byte[] data) {
        if (sBase64Handler != null) {
            return sBase64Handler.encodeToString(data);
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Only the first non-null handler sticks and later calls are ignored; passing null while unset
     * keeps the java.util.Base64 fallback.
     */
    public static void setBase64Handler(Base64Handler base64Handler) {
        if (sBase64Handler != null) // no re-init
        {
            return;
        }
        sBase64Handler = base64Handler;
    }

}
