/*
 * Empty final class with no fields, constructors or methods beyond the defaults.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class UnusedMarkerTwo {
}
