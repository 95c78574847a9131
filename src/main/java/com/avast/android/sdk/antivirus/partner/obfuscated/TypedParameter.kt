/*
 * Parameter description with a type, a Name and whether it accepts null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TypedParameter : TransientMarker {
	val type: SettingsMarkerInterface
	val name: Name
	val isNullable: Boolean
}
