package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Final class with no members, so it holds no state or behavior.
 */
public final class EmptyHolder24 {
}
