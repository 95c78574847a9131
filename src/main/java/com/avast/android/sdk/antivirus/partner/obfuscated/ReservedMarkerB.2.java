package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Final and empty: it holds no state and allows no subclasses.
 */
public final class ReservedMarkerB {
}
