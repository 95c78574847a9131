package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Declares no members and holds no state.
 */
public final class EmptyPlaceholder {
}
