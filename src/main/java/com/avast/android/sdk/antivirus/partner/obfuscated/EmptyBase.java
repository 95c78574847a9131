/*
 * Declares a public, non-final class with no members, usable only as a plain base type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class EmptyBase {
}
