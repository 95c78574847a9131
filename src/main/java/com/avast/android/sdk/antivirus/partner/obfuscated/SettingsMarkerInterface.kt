/*
 * Marker interface that only extends SettingsMarkerBase and declares no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SettingsMarkerInterface : SettingsMarkerBase
