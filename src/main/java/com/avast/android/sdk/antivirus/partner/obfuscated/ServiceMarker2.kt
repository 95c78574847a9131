package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Marker interface with no members; implementing it adds no behavior.
 */
interface ServiceMarker2
