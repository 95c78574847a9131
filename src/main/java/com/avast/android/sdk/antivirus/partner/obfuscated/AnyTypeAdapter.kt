/*
 * Declares an internal, memberless class implementing TypedMarker for nullable Any.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class AnyTypeAdapter : TypedMarker<Any?>
