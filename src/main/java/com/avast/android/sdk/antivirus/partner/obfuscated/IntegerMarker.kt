/*
 * Declares a TypeMarker implementation for Int that has no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class IntegerMarker : TypeMarker<Int>
