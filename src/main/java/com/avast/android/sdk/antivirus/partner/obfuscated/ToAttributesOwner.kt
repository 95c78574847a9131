/*
 * Declares one conversion from Annotations with two optional resolvers that default to null, so
 * callers may pass the annotations alone.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.p

interface ToAttributesOwner {
    fun toAttributes(
            annotations: Annotations,
            modeResolver: TypeParameterUpperBoundMarker? = null,
            typeAliasResolver: VisitableNode? = null): p

}
