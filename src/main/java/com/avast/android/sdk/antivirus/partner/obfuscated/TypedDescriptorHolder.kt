/*
 * A Named element that also exposes a SettingsMarkerInterface descriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TypedDescriptorHolder : Named {
    val descriptor: SettingsMarkerInterface
}
