/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class AbstractMarker {
}
