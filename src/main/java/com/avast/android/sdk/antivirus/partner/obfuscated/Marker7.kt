/*
 * Empty marker interface: it declares no members, so implementing it adds a type tag and nothing
 * more.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface Marker7
