/*
 * Marker interface that only extends ResultMarkerBase and declares no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ResultMarkerInterface : ResultMarkerBase
