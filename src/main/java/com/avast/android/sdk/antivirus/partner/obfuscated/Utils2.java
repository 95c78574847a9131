/*
 * Declares a final class with no declared members, so it cannot be subclassed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Utils2 {
}
