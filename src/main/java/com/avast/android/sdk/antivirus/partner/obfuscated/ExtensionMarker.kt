/*
 * Internal marker interface with no members; implementers only gain the type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ExtensionMarker
