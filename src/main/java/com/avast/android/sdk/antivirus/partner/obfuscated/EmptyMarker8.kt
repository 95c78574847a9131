/*
 * Marker interface with no members; only its type carries meaning.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface EmptyMarker8
