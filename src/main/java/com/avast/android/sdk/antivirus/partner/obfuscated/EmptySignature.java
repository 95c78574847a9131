/*
 * A shared singleton signature that adds no bytes to a message digest, so it changes nothing about
 * the resulting digest.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.security.MessageDigest;

public final class EmptySignature implements CharsetConstants {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
