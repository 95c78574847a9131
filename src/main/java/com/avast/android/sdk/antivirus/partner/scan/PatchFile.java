package com.avast.android.sdk.antivirus.partner.scan;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A binary diff between two versions of a definitions file. The header holds the magic
 * "BSDIFF40", the lengths of the control and diff blocks and the size of the new file (each as
 * eight bytes in {@link PatchApplier#readOffset} form), then the SHA-256 of the file the patch
 * applies to and of the file it produces. The control, diff and extra blocks follow, each
 * bzip2-compressed.
 */
public class PatchFile {

    public enum HashCheck {
        ASW_HASH_FROM,
        ASW_HASH_TO
    }

    public static final int HEADER_SIZE = 32 + 2 * 32;

    private final byte[] data;
    private final int controlLength;
    private final int diffLength;
    private final byte[] hashFrom;
    private final byte[] hashTo;

    public final int newSize;

    public PatchFile(byte[] data) throws PatchException {
        if (data.length < HEADER_SIZE) {
            throw new PatchException("Corrupted patch - header is too short");
        }
        if (!"BSDIFF40".equals(new String(data, 0, 8, java.nio.charset.StandardCharsets.US_ASCII))) {
            throw new PatchException("Corrupted patch - bad magic");
        }
        long control = PatchApplier.readOffset(data, 8);
        long diff = PatchApplier.readOffset(data, 16);
        long size = PatchApplier.readOffset(data, 24);
        if (control < 0 || diff < 0 || size < 0 || HEADER_SIZE + control + diff > data.length || size >= Integer.MAX_VALUE) {
            throw new PatchException("Corrupted patch - invalid header");
        }
        this.data = data;
        this.controlLength = (int) control;
        this.diffLength = (int) diff;
        this.newSize = (int) size;
        this.hashFrom = Arrays.copyOfRange(data, 32, 64);
        this.hashTo = Arrays.copyOfRange(data, 64, 96);
    }

    public boolean verifyHash(byte[] sha256, HashCheck check) {
        return Arrays.equals(sha256, check == HashCheck.ASW_HASH_FROM ? hashFrom : hashTo);
    }

    public InputStream getControlStream() {
        return new ByteArrayInputStream(data, HEADER_SIZE, controlLength);
    }

    public InputStream getDiffStream() {
        return new ByteArrayInputStream(data, HEADER_SIZE + controlLength, diffLength);
    }

    public InputStream getExtraStream() {
        int start = HEADER_SIZE + controlLength + diffLength;
        return new ByteArrayInputStream(data, start, data.length - start);
    }
}
