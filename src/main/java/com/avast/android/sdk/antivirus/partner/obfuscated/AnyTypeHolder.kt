/*
 * Declares a public, memberless class implementing TypedMarker for nullable Any.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class AnyTypeHolder : TypedMarker<Any?>
