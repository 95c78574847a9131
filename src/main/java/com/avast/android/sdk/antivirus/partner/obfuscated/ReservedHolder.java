/*
 * Empty final class with no declared fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ReservedHolder {
}
