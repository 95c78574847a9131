/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder4 {
}
