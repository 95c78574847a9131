/*
 * Marker type extending ContentBase, declaring no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface HostMarker : ContentBase
