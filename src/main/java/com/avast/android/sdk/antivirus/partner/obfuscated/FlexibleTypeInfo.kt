/*
 * Type marker exposing lower and upper SimpleType bounds plus a ClassDescriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface FlexibleTypeInfo : CustomTypeMarker {
	public val lowerBound: SimpleType
	public val upperBound: SimpleType

	public val typeConstructor: ClassDescriptor
}
