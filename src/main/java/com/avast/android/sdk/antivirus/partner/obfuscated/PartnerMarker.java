/*
 * Final empty class with no fields or methods, holding no state or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class PartnerMarker {
}
