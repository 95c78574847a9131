/*
 * Final class with no members, so it declares nothing that can be called or read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class PlaceholderHolder5 {
}
