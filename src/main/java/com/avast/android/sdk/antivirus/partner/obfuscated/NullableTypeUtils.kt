/*
 * Reads nullability from a type's unwrapped form. A form that is not a NullableTypeMarker counts
 * as not nullable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun AbstractKotlinType.asMarkedNullable(): NullableTypeMarker? =
    (unwrapped as? NullableTypeMarker)?.takeIf { it.isMarkedNullable }

val AbstractKotlinType.isMarkedNullable: Boolean
    get() = (unwrapped as? NullableTypeMarker)?.isMarkedNullable ?: false
