package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The definitions' certificate whitelist: its section holds the trusted certificates' SHA-1
 * hashes one after another; a certificate is trusted when its hex hash is one of them.
 */
public class BytePatternMatcher {
    public static final int HASH_LENGTH = 20;

    private final Set<String> hashes = new HashSet<>();

    public BytePatternMatcher(byte[] section) {
        if (section == null) {
            return;
        }
        for (int offset = 0; offset + HASH_LENGTH <= section.length; offset += HASH_LENGTH) {
            byte[] hash = new byte[HASH_LENGTH];
            System.arraycopy(section, offset, hash, 0, HASH_LENGTH);
            hashes.add(ByteUtils.bytesToHex(hash).toLowerCase(Locale.ROOT));
        }
    }

    public boolean matches(String hexHash) {
        return hexHash != null && hashes.contains(hexHash.toLowerCase(Locale.ROOT));
    }
}
