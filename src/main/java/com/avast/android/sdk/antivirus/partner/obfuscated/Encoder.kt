package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * beginStructure returns the CompositeEncoder that writes nested fields, while the primitive
 * methods write single values. encodeNotNullMark writes nothing by default, so a format that marks
 * non-null values has to override it.
 */
public interface Encoder {

    /**
     * Returns a [SerializersModuleBase] of the target encoding format.
     */
    public val serializersModule: SerializersModuleBase

    /**
     * Encodes the beginning of the nested structure in the encoded data.
     */
    public fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    /**
     * Encodes the beginning of the nested collection in the encoded data.
     * By default the same as [beginStructure].
     */
    public fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder =
        beginStructure(descriptor)

    //region Primitives

    /**
     * Encodes a [Boolean] value.
     */
    public fun encodeBoolean(value: Boolean)

    /**
     * Encodes a [Byte] value.
     */
    public fun encodeByte(value: Byte)

    /**
     * Encodes a [Short] value.
     */
    public fun encodeShort(value: Short)

    /**
     * Encodes a [Int] value.
     */
    public fun encodeInt(value: Int)

    /**
     * Encodes a [Long] value.
     */
    public fun encodeLong(value: Long)

    /**
     * Encodes a [Float] value.
     */
    public fun encodeFloat(value: Float)

    /**
     * Encodes a [Double] value.
     */
    public fun encodeDouble(value: Double)

    /**
     * Encodes a [Char] value.
     */
    public fun encodeChar(value: Char)

    /**
     * Encodes a [String] value.
     */
    public fun encodeString(value: String)

    /**
     * Encodes an enum value. [index] is the index in the corresponding enum class, starting with zero.
     */
    public fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)

    /**
     * Returns the encoder for the value described by the given [descriptor].
     */
    public fun encodeInline(descriptor: SerialDescriptor): Encoder

    /**
     * Encodes a `null` value.
     */
    public fun encodeNull()

    /**
     * Encodes the start of a nullable value that is not null. Does nothing by default.
     */
    public fun encodeNotNullMark() {
    }
    //endregion

    //region Specialize functions

    /**
     * Encodes [value] with the given [serializer].
     */
    public fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        // This hands control back to the serializer, which then calls this encoder's primitive or
        // structure methods.
        serializer.serialize(this, value)
    }

    //endregion
}
