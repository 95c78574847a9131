/*
 * Declares an empty final class with no members or behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder16 {
}
