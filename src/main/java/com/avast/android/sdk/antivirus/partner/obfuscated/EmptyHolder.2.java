package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Final and without members, so it holds no state and cannot be extended.
 */
public final class EmptyHolder {
}
