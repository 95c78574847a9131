/*
 * Declares an empty public interface with no methods or constants.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface MarkerInterface0 { }
