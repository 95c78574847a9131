/*
 * Descriptor predicates that hold only for inline descriptors equal to unquotedLiteralDescriptor,
 * or to one of the four unsigned-number descriptors collected below.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

private val unsignedTypes = setOf(
    UnsignedInt.serializer().descriptor,
    UnsignedLong.serializer().descriptor,
    UnsignedByte.serializer().descriptor,
    UnsignedShort.serializer().descriptor
)

fun SerialDescriptor.isUnquotedLiteral(): Boolean = isInline && this == unquotedLiteralDescriptor

val SerialDescriptor.isUnsignedNumber : Boolean get() = isInline && this in unsignedTypes
