/*
 * Declares ObjectMarker as a Marker subtype typed to nullable Any.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ObjectMarker : Marker<Any?>
