/*
 * Decompresses a whole LZMA-packed byte array in memory and returns the unpacked bytes. Malformed
 * input surfaces as an IOException from the stream.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import org.tukaani.xz.LZMAInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unpacks the .lzma (LZMA alone) files that the update server serves.
 */
public abstract class LzmaDecoder {
    public static byte[] decode(byte[] packed) throws IOException {
        try (InputStream in = new LZMAInputStream(new ByteArrayInputStream(packed))) {
            // Four times the packed size is only a starting capacity, and the buffer grows as
            // needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(packed.length * 4);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in chunks of up to 8192 bytes until read returns -1 at the stream's end.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
