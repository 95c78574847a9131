/*
 * Internal TypeMarker for Int that adds no members or state of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class IntegerTypeMarker : TypeMarker<Int>
