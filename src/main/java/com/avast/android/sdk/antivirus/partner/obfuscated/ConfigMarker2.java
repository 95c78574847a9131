/*
 * Declares no methods, so it acts only as a type tag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ConfigMarker2 {
}
