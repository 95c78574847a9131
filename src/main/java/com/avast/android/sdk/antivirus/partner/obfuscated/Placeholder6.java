/*
 * Declares an empty final class with no members or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Placeholder6 {}
