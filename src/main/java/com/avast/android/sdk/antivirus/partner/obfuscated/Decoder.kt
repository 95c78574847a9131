/*
 * Reading contract for primitives, strings, enums, nulls, inline values and nested structures,
 * each driven by a serial descriptor where one is needed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

interface Decoder {

    fun decodeBoolean(): Boolean

    fun decodeByte(): Byte

    fun decodeShort(): Short

    fun decodeInt(): Int

    fun decodeLong(): Long

    fun decodeFloat(): Float

    fun decodeDouble(): Double

    fun decodeChar(): Char

    fun decodeString(): String

    /**
     * Returns an Int position for the enum described by enumDescriptor, not an enum constant.
     */
    fun decodeEnum(enumDescriptor: SerialDescriptor): Int

    fun decodeInline(descriptor: SerialDescriptor): Decoder

    /**
     * Checked before reading a value that may be absent; decodeNull consumes the null case.
     */
    fun decodeNotNullMark(): Boolean

    fun decodeNull(): Nothing?

    fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<out T>): T =
        deserializer.deserialize(this)

    /**
     * Nested elements are read through the returned CompositeDecoder, not through this decoder.
     */
    fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder
}
