/*
 * A final class that declares no fields, methods or constructors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ConstantsHolderC {}
