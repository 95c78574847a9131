package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Empty interface; implementers gain no members from it.
 */
public interface Marker
