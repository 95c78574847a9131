package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Declares no members; it serves only as a common type for subclasses.
 */
public abstract class AbstractMarker3 {
}
