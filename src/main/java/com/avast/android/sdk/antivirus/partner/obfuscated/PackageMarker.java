/*
 * Declares an empty final class that has no fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class PackageMarker {
}
