/*
 * Holds no members at all; the class body is empty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ResourceHolder {
}
