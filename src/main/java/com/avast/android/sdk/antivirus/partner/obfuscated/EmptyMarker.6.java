package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A final class with no members, so it has no state and cannot be extended.
 */
public final class EmptyMarker {}
