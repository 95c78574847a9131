/*
 * Exposes whether a type is marked nullable, and converts a type to its not-nullable form.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface NullableTypeMarker {
    val isMarkedNullable: Boolean
    fun makeNotNullable(nullableTypeToConvert: AbstractKotlinType): AbstractKotlinType
}
