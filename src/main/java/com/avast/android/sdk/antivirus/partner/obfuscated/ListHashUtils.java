/*
 * Computes MD5 and SHA-256 digests as lowercase hex strings for files, streams, byte arrays,
 * string lists and UTF-8 text. The file and stream variants pump bytes through an Okio HashingSink
 * into a blackhole, so only the digest is kept in memory. Errors are logged through CloudScanLog
 * and turned into an empty string, and so are files over the size limit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okio.BufferedSource;
import okio.ByteString;
import okio.HashingSink;
import okio.Okio;
import okio.Source;

public final class ListHashUtils {
    // Files larger than 200 MB are not hashed
    public static String md5File(File file, long fileSize) {
        // The limit is 200 × 1024 × 1024 bytes, and it is checked against the caller's fileSize
        // rather than against the file itself.
        if (fileSize > 209715200L) {
            return "";
        }
        try (HashingSink md5 = HashingSink.md5(Okio.blackhole());
             Source source = Okio.source(file);
             BufferedSource buffered = Okio.buffer(source)) {
            // Reads the whole file into the hashing sink; try-with-resources closes the buffer,
            // source and sink even when reading fails.
            buffered.readAll(md5);
            return md5.hash().hex();
        } catch (IOException e) {
            CloudScanLog.error("get MD5 failed");
            return "";
        }
    }

    public static String md5Stream(InputStream inputStream) {
        try (HashingSink md5 = HashingSink.md5(Okio.blackhole());
             Source source = Okio.source(inputStream);
             BufferedSource buffered = Okio.buffer(source)) {
            buffered.readAll(md5);
            return md5.hash().hex();
        } catch (IOException e) {
            CloudScanLog.error("get MD5 failed");
            return "";
        }
    }

    public static String md5Strings(List<String> list) {
        if (list == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            for (String str : list) {
                // Bytes use the platform default charset and entries are joined with no separator,
                // so ["ab","c"] and ["a","bc"] give the same digest; a null entry throws an
                // uncaught NullPointerException.
                messageDigest.update(str.getBytes());
            }
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte give a 32-character result, and a negative byte such as
                // -1 prints as ff.
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            CloudScanLog.error(e.getMessage());
            return "";
        }
    }

    public static String md5Bytes(byte[] bytes) {
        return ByteString.of(bytes).md5().hex();
    }

    // Files larger than 200 MB are not hashed
    public static String sha256File(File file, long fileSize) {
        if (fileSize > 209715200L) {
            return "";
        }
        // Start time for the debug log that records the hashing cost in milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        try (HashingSink sha256 = HashingSink.sha256(Okio.blackhole());
             Source source = Okio.source(file);
             BufferedSource buffered = Okio.buffer(source)) {
            buffered.readAll(sha256);
            String hex = sha256.hash().hex();
            CloudScanLog.debug("sha256 cost " + (System.currentTimeMillis() - currentTimeMillis));
            return hex;
        } catch (IOException e) {
            CloudScanLog.error(file.getAbsolutePath() + " SHA256 failed:" + e.getMessage());
            return "";
        }
    }

    public static String sha256Bytes(byte[] bytes) {
        return ByteString.of(bytes).sha256().hex();
    }

    /**
     * The SHA-256 of the text's UTF-8 bytes, in hex.
     */
    public static String hash(String text) {
        return ByteString.encodeUtf8(text).sha256().hex();
    }
}
