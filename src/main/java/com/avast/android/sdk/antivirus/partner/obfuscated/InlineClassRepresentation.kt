/*
 * Describes an inline class by its single underlying property: containsProperty matches only that
 * name, and getUnderlyingPairs returns one pair of the name and its type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.Pair

class InlineClassRepresentation<Type : ApiMarker>(
    val underlyingPropertyName: Name,
    val underlyingType: Type,
) : RepresentationBase<Type>() {

    override fun containsProperty(name: Name): Boolean =
        underlyingPropertyName == name

    override fun getUnderlyingPairs(): List<Pair<Name, Type>> =
        listOf(PairFactory.create(underlyingPropertyName, underlyingType))

    override fun toString(): String =
        "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, underlyingType=$underlyingType)"

}
