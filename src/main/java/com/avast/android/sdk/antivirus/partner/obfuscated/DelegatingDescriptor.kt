/*
 * Settings marker that wraps another marker, reachable through unwrap.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DelegatingDescriptor : SettingsMarkerInterface {

    val unwrap: SettingsMarkerInterface
}
