/*
 * An empty final class; it has no fields, methods or nested types.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ReservedTypeE {}
