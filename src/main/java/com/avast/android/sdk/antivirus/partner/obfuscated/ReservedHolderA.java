package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Final and empty: it holds no state and cannot be subclassed.
 */
public final class ReservedHolderA {
}
