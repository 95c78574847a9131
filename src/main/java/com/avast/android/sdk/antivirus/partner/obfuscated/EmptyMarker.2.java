package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Declares no fields or methods, so only its type can be used.
 */
public class EmptyMarker {
}
