package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Empty final class with no members and no behaviour.
 */
public final class ReservedHolder4 {
}
