/*
 * Declares an empty final class with no declared fields, methods or constructors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ModelHolder {}
