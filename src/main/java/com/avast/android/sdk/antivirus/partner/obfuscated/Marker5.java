/*
 * Declares a public interface with no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface Marker5 {
}
