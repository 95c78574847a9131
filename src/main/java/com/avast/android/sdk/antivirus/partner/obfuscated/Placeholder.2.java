package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Final and empty: it has no members and cannot be subclassed.
 */
public final class Placeholder {
}
