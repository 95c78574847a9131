/*
 * Declares an empty final class that has no members at all.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyMarker {
}
