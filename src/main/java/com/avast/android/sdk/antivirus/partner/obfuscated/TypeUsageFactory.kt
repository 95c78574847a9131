/*
 * Builds JavaTypeAttributes from a TypeUsage; a non-null typeParameter becomes a one-element
 * upper-bound set, and null passes null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.TypeUsage

internal fun TypeUsage.createTypeUsage(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    typeParameter: TypeElement? = null,
): JavaTypeAttributes =
    JavaTypeAttributes(this, isRaw = isRaw, isForAnnotationParameter = isForAnnotationParameter, upperBoundOfTypeParameter = typeParameter?.let(::setOf))
