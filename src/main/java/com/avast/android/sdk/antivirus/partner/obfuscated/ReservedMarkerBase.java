/*
 * Empty abstract class declaring no members at all.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class ReservedMarkerBase {
}
