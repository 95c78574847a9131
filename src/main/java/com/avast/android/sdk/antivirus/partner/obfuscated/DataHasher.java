package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.zip.CRC32;

/**
 * A 32-bit checksum (CRC-32) of the bytes given since the last reset.
 */
public class DataHasher {

    private final CRC32 crc = new CRC32();

    public void reset() {
        crc.reset();
    }

    public void update(byte[] data, int offset, int length) {
        crc.update(data, offset, length);
    }

    public int digest() {
        return (int) crc.getValue();
    }
}
