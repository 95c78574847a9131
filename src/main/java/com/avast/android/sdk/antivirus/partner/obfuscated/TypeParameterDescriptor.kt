/*
 * ScanItem that also exposes its type parameter as a ProjectedTypeArgument.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface TypeParameterDescriptor : ScanItem, ExtendedMarker {
    public fun getTypeParameter(): ProjectedTypeArgument
}
