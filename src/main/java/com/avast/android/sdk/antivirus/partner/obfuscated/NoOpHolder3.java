/*
 * Declares an empty final class with no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class NoOpHolder3 {
}
