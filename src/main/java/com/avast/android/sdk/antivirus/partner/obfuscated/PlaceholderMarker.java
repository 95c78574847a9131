package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Has no members; only its type can be used.
 */
public final class PlaceholderMarker {
}
