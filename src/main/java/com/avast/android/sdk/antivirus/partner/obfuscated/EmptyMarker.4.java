package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Has no members; only the type itself can be referenced.
 */
public final class EmptyMarker {
}
