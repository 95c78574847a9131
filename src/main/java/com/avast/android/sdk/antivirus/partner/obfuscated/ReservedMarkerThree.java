/*
 * Declares an empty final class with no members of any kind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ReservedMarkerThree {
}
