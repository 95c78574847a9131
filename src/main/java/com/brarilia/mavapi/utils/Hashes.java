/*
 * Gives lowercase hex digests of a string's UTF-8 bytes, computed through Okio's ByteString.
 */
package com.brarilia.mavapi.utils;

import okio.ByteString;

/** Hex digests. */
public final class Hashes {
    private Hashes() {
    }

    public static String sha256(String text) {
        return ByteString.encodeUtf8(text).sha256().hex();
    }

    public static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
