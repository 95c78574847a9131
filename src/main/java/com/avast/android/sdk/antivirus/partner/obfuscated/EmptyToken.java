/*
 * Declares a final class whose body is entirely empty, without members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyToken {
}
