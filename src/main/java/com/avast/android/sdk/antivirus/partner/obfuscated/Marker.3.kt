package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Has no members, so implementing it adds nothing to a type.
 */
public interface Marker
