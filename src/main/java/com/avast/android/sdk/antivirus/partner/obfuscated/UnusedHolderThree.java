package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class UnusedHolderThree {}
