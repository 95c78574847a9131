/*
 * Extension helpers that unwrap a type and test for or cast to a flexible type. lowerIfFlexible
 * and upperIfFlexible return a simple type unchanged, or the flexible type's matching bound;
 * asFlexibleType throws if the unwrapped type is not flexible.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun AbstractKotlinType.isFlexible(): Boolean = unwrapped() is FlexibleType
fun AbstractKotlinType.asFlexibleType(): FlexibleType = unwrapped() as FlexibleType
fun AbstractKotlinType.lowerIfFlexible(): SimpleType = when (val type = unwrapped()) {
    is SimpleType -> type
    is FlexibleType -> type.lowerBound
}
fun AbstractKotlinType.upperIfFlexible(): SimpleType = when (val type = unwrapped()) {
    is SimpleType -> type
    is FlexibleType -> type.upperBound
}
