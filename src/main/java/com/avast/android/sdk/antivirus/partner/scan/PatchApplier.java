/*
 * Rebuilds a new byte array from old data and a patch that carries three compressed streams.
 * applyPatch parses the patch, checks the old data's SHA-256 against the patch, then runs control
 * triples. Each triple adds old bytes to diff bytes, copies extra bytes, and moves the old-data
 * position. It checks the result's hash last, and readOffset decodes each control value.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.Logs;
import com.avast.android.sdk.antivirus.partner.obfuscated.StreamUtils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

public abstract class PatchApplier {

    // Reads a little-endian 64-bit value whose top bit is a sign flag (sign-magnitude).
    public static long readOffset(byte[] buf, int offsetInBuf) {
        // Builds the magnitude from byte 7 down to byte 0, then applies the sign; bytes
        // {05,00,00,00,00,00,00,80} give -5. The caller must supply at least offsetInBuf + 8
        // bytes.
        long y;
        y = buf[offsetInBuf + 7] & 0x7F;
        y = y * 256;
        y += buf[offsetInBuf + 6] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 5] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 4] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 3] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 2] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 1] & 0xFF;
        y = y * 256;
        y += buf[offsetInBuf + 0] & 0xFF;
        if ((buf[offsetInBuf + 7] & 0x80) > 0)
            y = -y;
        return y;
    }

    public static byte[] sha256(byte[] data) {
        // On NoSuchAlgorithmException this logs and returns null, which applyPatch treats as a
        // hash failure.
        try {
            return Digests.digest(Digests.DigestAlgorithm.SHA256, data);
        } catch (NoSuchAlgorithmException e) {
            Logs.DEFAULT.warnWithCause(e, "Cannot compute SHA-256 hash");
        }
        return null;
    }

    public static byte[] applyPatch(byte[] oldData, byte[] oldSha256, byte[] patchData) throws PatchException, IOException {

        PatchFile patchFile;

        if (oldData == null || patchData == null) {
            throw new PatchException("Some of input data is null");
        }

        patchFile = new PatchFile(patchData);
        // A caller-supplied old hash is trusted as given, so oldData is hashed only when none is
        // passed.
        if (oldSha256 == null) {
            oldSha256 = sha256(oldData);
        }
        if (oldSha256 == null || !patchFile.verifyHash(oldSha256, PatchFile.HashCheck.ASW_HASH_FROM)) {
            throw new PatchException("Hash check failure - hash of original file mismatch");
        }

        InputStream control = patchFile.getControlStream();
        InputStream diff = patchFile.getDiffStream();
        InputStream extra = patchFile.getExtraStream();

        // The header's newSize fixes the output length, and the loop below ends once newpos
        // reaches it.
        byte[] newData    = new byte[patchFile.newSize];

        try {
            // The streams are reassigned inside try so that finally closes the raw streams if a
            // wrapper constructor throws, or the wrappers otherwise.
            control = new ZeroSafeInputStream(control);
            diff = new ZeroSafeInputStream(diff);
            extra = new ZeroSafeInputStream(extra);
            int oldpos = 0, newpos = 0;
            int[] ctrl = new int[3];
            int nbytes;
            byte[] buf = new byte[8];
            int oldSize = oldData.length;
            // Each pass reads a triple: ctrl[0] diff bytes, ctrl[1] extra bytes, then a seek of
            // ctrl[2] on the old-data position.
            while (newpos < patchFile.newSize) {
                // read control block
                for (int i = 0; i <= 2; ++i) {
                    nbytes = control.read(buf, 0, 8);
                    if (nbytes < 8) {
                        throw new PatchException("Corrupted patch - cannot read enough data");
                    }
                    long controlDataValue = readOffset(buf, 0);
                    if (controlDataValue >= 0x7FFFFFFF) {
                        throw new PatchException("Unsupported controlDataValue size: " + controlDataValue + " is greater than Integer.MAX_VALUE");
                    }
                    // The seek ctrl[2] may be negative so oldpos can move backwards, but the two
                    // lengths must not.
                    if (controlDataValue < Integer.MIN_VALUE || (i < 2 && controlDataValue < 0)) {
                        throw new PatchException("Corrupted patch - invalid controlDataValue: " + controlDataValue);
                    }
                    ctrl[i] = (int) controlDataValue;
                }
                if (newpos + ctrl[0] > patchFile.newSize) {
                    throw new PatchException("Corrupted patch - new position is out of range");
                }

                // read diff string
                nbytes = diff.read(newData, newpos, ctrl[0]);
                if (nbytes < ctrl[0]) {
                    throw new PatchException("Corrupted patch - cannot read enough data");
                }
                // add old data to diff string
                for (int i = 0; i < ctrl[0]; ++i) {
                    // Where oldpos + i falls outside oldData, the diff byte is kept unchanged.
                    if ((oldpos + i >= 0) && (oldpos + i < oldSize)) {
                        // Byte addition wraps modulo 256, so 0xFF plus 0x02 stores 0x01.
                        newData[newpos + i] += oldData[oldpos + i];
                    }
                }
                // adjust pointers
                newpos += ctrl[0];
                oldpos += ctrl[0];

                if (newpos + ctrl[1] > patchFile.newSize) {
                    throw new PatchException("Corrupted patch - new position is out of range");
                }
                // read extra string
                nbytes = extra.read(newData, newpos, ctrl[1]);
                if (nbytes < ctrl[1]) {
                    throw new PatchException("Corrupted patch - cannot read enough data");
                }
                // adjust pointers
                newpos += ctrl[1];
                // oldpos is not range-checked here, because the bounds test in the add loop covers
                // it.
                oldpos += ctrl[2];
            };
            byte[] bytes = sha256(newData);
            // The rebuilt data is returned only if its hash matches the patch's target hash.
            if (bytes == null || !patchFile.verifyHash(bytes, PatchFile.HashCheck.ASW_HASH_TO)) {
                throw new PatchException("Hash check failure - hash of new file mismatch");
            }
            return newData;
        } finally {
            StreamUtils.closeQuietly(control, diff, extra);
        }
    }

    // Returns 0 for zero-length reads instead of delegating them.
    public static class ZeroSafeInputStream extends BZip2CompressorInputStream {
        public ZeroSafeInputStream(InputStream out) throws IOException {
            super(out);
        }

        @Override
        public int read(byte[] bytes, int offset, int length) throws IOException {
            // Zero-length reads happen when a triple has a zero length, and returning 0 lets them
            // pass the nbytes check without calling the decompressor.
            if (length != 0) {
                return super.read(bytes, offset, length);
            }
            return 0;
        }
    }
};
