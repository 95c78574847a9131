/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Placeholder4 {}
