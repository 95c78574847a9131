package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Declares nothing; only the type itself can be used.
 */
public final class EmptyHolder15 {
}
