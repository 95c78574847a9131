package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Declares no members, so implementing it only tags a type.
 */
internal interface Marker
