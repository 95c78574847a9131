/*
 * Final class with no fields, no methods and no constructor of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class PlaceholderHolder {
}
