/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface Marker6 { }
