/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ConstantsHolder5 {
}
