/*
 * Internal interface adding no members to BaseMarker; it only narrows the type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ScopedContext : BaseMarker
