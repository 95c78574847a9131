/*
 * Declares an empty interface with no methods or constants, so implementing it adds no behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface MarkerInterface5 {
}
