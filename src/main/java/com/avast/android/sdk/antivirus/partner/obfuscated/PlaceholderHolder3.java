/*
 * Declares an empty final class with no fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class PlaceholderHolder3 {
}
