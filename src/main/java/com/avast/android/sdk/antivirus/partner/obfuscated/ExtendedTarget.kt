/*
 * Marker interface that adds no members beyond those of ApiMarker.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ExtendedTarget : ApiMarker
