/*
 * Internal interface without members, usable only as a type tag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface Marker
