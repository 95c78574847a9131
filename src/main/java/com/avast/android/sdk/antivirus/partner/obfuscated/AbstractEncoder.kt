/*
 * Base for kotlinx.serialization encoders in which one object acts as both the Encoder and the
 * CompositeEncoder. beginStructure returns this, so every element call comes back to the same
 * instance. Each typed element method first asks shouldEncodeElement(descriptor, index). If the
 * answer is true, it forwards to the matching primitive encodeX, which subclasses must supply; if
 * false, the element is dropped. A subclass can therefore filter fields by overriding one hook,
 * and it writes output only through the abstract primitives.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
public abstract class AbstractEncoder : Encoder, CompositeEncoder {
    /**
     * Defaults to true, so every element is written. An override that returns false suppresses the
     * whole value at that index, nested serializable values included.
     */
    open fun shouldEncodeElement(descriptor: SerialDescriptor, index: Int): Boolean = true

    @ExperimentalSerializationApi
    final override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder =
        if (shouldEncodeElement(descriptor, index)) encodeInline(descriptor.getElementDescriptor(index)) else EmptyEncoder

    @ExperimentalSerializationApi
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    /**
     * No nesting state is kept, because classes, lists and maps all share this instance. A
     * subclass that needs delimiters or depth tracking must override both this and endStructure.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    override fun endStructure(descriptor: SerialDescriptor) {}

    final override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        if (shouldEncodeElement(descriptor, index)) encodeBoolean(value)
    }

    final override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        if (shouldEncodeElement(descriptor, index)) encodeByte(value)
    }

    final override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        if (shouldEncodeElement(descriptor, index)) encodeShort(value)
    }

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        if (shouldEncodeElement(descriptor, index)) encodeInt(value)
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        if (shouldEncodeElement(descriptor, index)) encodeLong(value)
    }

    final override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        if (shouldEncodeElement(descriptor, index)) encodeFloat(value)
    }

    final override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        if (shouldEncodeElement(descriptor, index)) encodeDouble(value)
    }

    final override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        if (shouldEncodeElement(descriptor, index)) encodeChar(value)
    }

    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        if (shouldEncodeElement(descriptor, index)) encodeString(value)
    }

    /**
     * Not final, unlike the primitive element methods, so subclasses may intercept nested values;
     * a skipped element never reaches its serializer.
     */
    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        if (shouldEncodeElement(descriptor, index)) encodeSerializableValue(serializer, value)
    }

    /**
     * The element methods above only decide whether to call these primitives, so all actual output
     * happens in the subclass implementations.
     */
    abstract override fun encodeInt(value: Int)

    abstract override fun encodeString(value: String)

    abstract override fun encodeDouble(value: Double)

    abstract override fun encodeByte(value: Byte)

    abstract override fun encodeLong(value: Long)

    abstract override fun encodeShort(value: Short)

    abstract override fun encodeBoolean(value: Boolean)

    abstract override fun encodeFloat(value: Float)

    abstract override fun encodeChar(value: Char)
}
